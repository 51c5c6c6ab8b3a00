/*
 * Exercises three things: AdHelperFactory's lookup, where any unknown name or unregistered type
 * falls back to one shared NULL helper; the bit-mask and fire-once rules of AdHelper's callbacks;
 * and AdGlobalData.checkAndShowFloat's handling of the float flag.
 */
package com.lanmevik.cashout.adh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdHelperFactoryTest {

    @Test
    public void unknownNamesAndUnregisteredTypesAnswerThroughTheNullHelper() {
        // Unknown and null names both map to AdType.NULL instead of throwing.
        assertEquals(AdType.NULL, AdHelperFactory.toAdType("SPLASH"));
        assertEquals(AdType.NULL, AdHelperFactory.toAdType(null));
        // The NULL helper is one shared instance, which lets assertSame prove that each lookup
        // below falls back to it.
        AdHelper nullHelper = AdHelperFactory.get(AdType.NULL);
        assertSame(nullHelper, AdHelperFactory.get("REWARD"));
        assertSame(nullHelper, AdHelperFactory.get(AdType.BANNER));
        // A call on an unregistered type does nothing and reports not ready instead of failing.
        AdHelperFactory.showAd(AdType.FLOAT);
        assertFalse(AdHelperFactory.isReady(AdType.FLOAT));

        // Disposed before the H5 page is known: the H5 helper has no view, and afterwards every
        // type still answers through the NULL helper.
        AdHelperFactory.init(Robolectric.buildActivity(Activity.class).setup().get());
        AdHelperFactory.dispose();
        assertSame(nullHelper, AdHelperFactory.get(AdType.H5));
        AdHelperFactory.showAd(AdType.H5);
        assertFalse(AdHelperFactory.isReady(AdType.H5));
    }

    @Test
    public void callbacksAreChosenByBitsAndFireOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdHelper helper = new AdHelper_Null(activity, AdType.REWARD);
        List<String> fired = new ArrayList<>();

        // 5 is binary 101: bit 0 selects onLoad and bit 2 selects onClose, and the same callback
        // goes under both keys.
        helper.setCallback(5, type -> fired.add("load or close"));
        assertEquals(EnumSet.of(IAdCallback.Type.onLoad, IAdCallback.Type.onClose), helper.callbackMap.keySet());

        // onCloseOrEarly registers under the onClose key and replaces the callback that mask 5 put
        // there.
        helper.setCallback(IAdCallback.Type.onCloseOrEarly, type -> fired.add("close or early " + type));
        helper.invokeCallback(IAdCallback.Type.onClose);
        // A callback is removed from callbackMap once it fires, so this second invoke finds
        // nothing; the callback receives the helper's ad type, REWARD.
        helper.invokeCallback(IAdCallback.Type.onClose);
        assertEquals(List.of("load or close", "close or early REWARD"), fired);
        assertEquals(EnumSet.of(IAdCallback.Type.onLoad), helper.callbackMap.keySet());
    }

    @Test
    public void checkAndShowFloatOpensAnUnsetFloatAndKeepsAClosedOne() {
        assertFalse(AdGlobalData.getAdflyFloatEnable());
        // Before any explicit set, the check turns the float on; after setAdflyFloatEnable(false)
        // it leaves the float off, so an explicit choice is kept apart from the unset state.
        AdGlobalData.checkAndShowFloat();
        assertTrue(AdGlobalData.getAdflyFloatEnable());
        AdGlobalData.setAdflyFloatEnable(false);
        AdGlobalData.checkAndShowFloat();
        assertFalse(AdGlobalData.getAdflyFloatEnable());
    }
}
