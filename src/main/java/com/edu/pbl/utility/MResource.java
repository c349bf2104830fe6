/*
 * Finds a generated resource id by reflection. It loads the app package's R class, picks the
 * nested class whose name after the '$' equals className, and reads its static int field called
 * name.
 */
package com.edu.pbl.utility;

import android.content.Context;

public class MResource {

    public static int getIdByName(Context context, String className, String name) {
        String packageName = context.getPackageName();
        Class r = null;
        int id = 0;
        try {
            r = Class.forName(packageName + ".R");

            Class[] classes = r.getClasses();
            Class desireClass = null;

            for (Class cls : classes) {
                if (cls.getName().split("\\$")[1].equals(className)) {
                    desireClass = cls;
                    break;
                }
            }

            // The id stays 0 when no nested class matches, and also when any reflection step
            // throws, because the exception is only printed.
            if (desireClass != null)
                id = desireClass.getField(name).getInt(desireClass);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return id;
    }
}
