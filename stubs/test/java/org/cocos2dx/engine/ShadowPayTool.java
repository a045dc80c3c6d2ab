// Stand-in for the game's C++ engine side of PayTool: the body of the native paySuccess(int), which hands the
// bought item to the player. Here it records the index that it was given. Registered in robolectric.properties.
package org.cocos2dx.engine;

import org.cocos2dx.cpp.PayTool;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(PayTool.class)
public class ShadowPayTool {
    public static final List<Integer> paid = new ArrayList<>();

    @Implementation
    protected static void paySuccess(int type) {
        // Records the index instead of running the native engine code.
        paid.add(type);
    }
}
