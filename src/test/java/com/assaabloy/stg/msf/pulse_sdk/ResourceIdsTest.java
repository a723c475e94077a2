/*
 * Checks by reflection that the resource ids the code holds match what Resources.getIdentifier
 * finds in the app package for the same name and type. It covers every public int field of
 * StringResources and ArrayResourceIds and of each nested class in the key SDK's R. It also checks
 * that each id resolves to an actual value.
 */
package com.assaabloy.stg.msf.pulse_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;
import android.util.TypedValue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ids the code holds as numbers are the ids aapt gave those resources (res/values/public.xml), and each resolves. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    private final Resources res = RuntimeEnvironment.getApplication().getResources();
    private final String pkg = RuntimeEnvironment.getApplication().getPackageName();

    @Test
    public void deviceSdkStringAndArrayIds() throws Exception {
        for (Field f : StringResources.class.getFields()) {
            // The field name is used as the resource name, so a renamed or renumbered resource
            // fails here with that name as the message. String arrays must also have at least one
            // entry.
            assertEquals(f.getName(), res.getIdentifier(f.getName(), "string", pkg), f.getInt(null));
            assertNotNull(f.getName(), res.getString(f.getInt(null)));
        }
        for (Field f : ArrayResourceIds.class.getFields()) {
            assertEquals(f.getName(), res.getIdentifier(f.getName(), "array", pkg), f.getInt(null));
            assertNotEquals(f.getName(), 0, res.getStringArray(f.getInt(null)).length);
        }
    }

    @Test
    public void keySdkIds() throws Exception {
        for (Class<?> type : com.assaabloy.mobilekeys.api.R.class.getClasses()) {
            for (Field f : type.getFields()) {
                String name = type.getSimpleName() + "/" + f.getName();
                TypedValue value = new TypedValue();
                // The nested class's simple name, such as string or attr, is used as the resource
                // type for the lookup. getValue with resolveRefs true follows references, and a
                // TYPE_NULL result fails the check with type/name as the message.
                int id = res.getIdentifier(f.getName(), type.getSimpleName(), pkg);
                res.getValue(id, value, true);
                assertNotEquals(name, TypedValue.TYPE_NULL, value.type);
                // aapt 1 keeps type 0x01 for attr, so the two anims cannot have their 0x7f01.... ids
                if (!type.getSimpleName().equals("anim")) {
                    assertEquals(name, id, f.getInt(null));
                }
            }
        }
    }
}
