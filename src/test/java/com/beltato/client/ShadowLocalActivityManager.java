/*
 * Stands in for LocalActivityManager under Robolectric. startActivity builds the embedded activity
 * itself, through create, start, postCreate and resume, and remembers it by id; getActivity
 * returns what was remembered. Each shadow instance keeps its own map, so each host's manager sees
 * only the activities it started.
 */
package com.beltato.client;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric cannot launch embedded activities on SDK 35; this does the host's part. */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    private final Map<String, Activity> activities = new HashMap<>();

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        Activity a = activities.get(id);
        // A stored activity is reused only when the intent carries FLAG_ACTIVITY_SINGLE_TOP.
        // Otherwise a new one is built and takes over the id's entry.
        if (a == null || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
            a = Robolectric.buildActivity(classOf(intent), intent).create().start().postCreate(null).resume().get();
            activities.put(id, a);
        }
        return a.getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        return activities.get(id);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The class comes from the intent's explicit component name, so the intent must name
            // its component.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
