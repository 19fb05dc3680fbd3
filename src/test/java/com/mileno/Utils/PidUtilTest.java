/*
 * Checks under Robolectric that PidUtil reports a change for a pid before any pid is saved, and
 * afterwards only for a pid other than the saved one.
 */
package com.mileno.Utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PidUtilTest {

    @Test
    public void aSavedPidTellsWhetherTheProcessChanged() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing has been saved in this test yet, so even "4711" counts as a change.
        assertTrue(PidUtil.isProgressChange(context, "4711"));
        PidUtil.savePid(context, "4711");
        assertFalse(PidUtil.isProgressChange(context, "4711"));
        assertTrue(PidUtil.isProgressChange(context, "4712"));
    }
}
