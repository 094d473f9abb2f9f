/*
 * Robolectric tests that drive game plug-ins the way the engine does and then read back what
 * reached the native side. The engine callbacks show up as log lines under the tag "engine", and
 * value reports under "PluginWrapper". The tests cover three areas: ad view placement and result
 * forwarding, a voice room driven by the VoiceTransport stub, and the CCSDK client id. Assertions
 * index into these logs, so they depend on the order in which events are logged.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.SoundPool;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.uc108.mobile.ctgamevoice.CtGameVocieVideoHelper;
import com.uc108.mobileccsdk.CCSDK;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import stubs.voice.VoiceTransport;

@RunWith(RobolectricTestRunner.class)
public class GamePluginsTest {

    /**
     * Collects the message text of each ShadowLog entry for the tag, in logging order.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The engine calls plug-in methods by name. */
    private static Object call(Object plugin, String name, Object... args) throws Exception {
        // Takes the first declared method whose name and argument count match and whose first
        // parameter accepts the first argument. A boxed Integer such as 6002 is never an instance
        // of int.class, so a primitive first parameter is accepted without a type check. Only
        // declared methods are searched, so inherited ones are not found.
        for (Method method : plugin.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length
                    && (args.length == 0 || method.getParameterTypes()[0].isInstance(args[0])
                    || method.getParameterTypes()[0].isPrimitive())) {
                // Allows private plug-in methods to be invoked.
                method.setAccessible(true);
                return method.invoke(plugin, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void anAdViewIsPlacedAndItsResultsReachTheEngine() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View ad = new View(activity);
        // The ad view is added through the window manager, so its layout params must be
        // WindowManager.LayoutParams for the cast below.
        GgWrapper.addGgView(activity.getWindowManager(), ad, GgWrapper.POS_BOTTOM_RIGHT);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ad.getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, params.gravity);
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);

        // An InterfaceGg with nothing overridden is enough, because only its class path appears in
        // the log.
        InterfaceGg adPlugin = new InterfaceGg() {
        };
        GgWrapper.onGgResult(adPlugin, GgWrapper.RESULT_CODE_GgShown, "shown");
        GgWrapper.onPlayerGetPoints(adPlugin, 30);
        // Called before reading the log so that forwarded results still queued are included.
        PluginWrapper.awaitGLThread();
        String path = PluginWrapper.classPath(adPlugin);
        // The RESULT_CODE_GgShown constant appears as 1 in the native call.
        assertEquals("[nativeOnGgResult " + path + " 1 shown, nativeOnPlayerGetPoints " + path + " 30]",
                logs("engine").toString());
    }

    @Test
    public void aVoiceRoomReportsMembersMutesAndEffects() throws Exception {
        // The game activity is set up before the plug-in starts and destroyed at the end of the
        // test.
        ActivityController<Cocos2dxActivity> game = Robolectric.buildActivity(Cocos2dxActivity.class).setup();
        Object voice = PluginWrapper.initPlugin("org/cocos2dx/plugin/InstantVoiceSDK");
        // Param2, 77, is the callback id that each notification and value report for this room
        // carries.
        call(voice, "joinTeamRoom", new JSONObject().put("Param1", "room1").put("Param2", 77));
        VoiceTransport.memberComes(6001);
        VoiceTransport.memberComes(6002);
        assertTrue((Boolean) call(voice, "openMicrophone"));
        assertTrue(VoiceTransport.isSending());
        VoiceTransport.membersSpeak(6001, 80, 6002, 40);
        assertTrue((Boolean) call(voice, "disableMemberVoice", 6002));
        VoiceTransport.membersSpeak(6001, 50, 6002, 90);
        VoiceTransport.memberMutes(6001, true);
        call(voice, "quitTeamRoom");
        call(voice, "quitTeamRoom");
        // Closing the microphone after leaving the room returns false.
        assertFalse((Boolean) call(voice, "closeMicrophone"));
        PluginWrapper.awaitGLThread();
        String prefix = "nativeOnRoomNotification org/cocos2dx/plugin/InstantVoiceSDK 77 ";
        List<String> engine = logs("engine");
        assertEquals(prefix + "onJoinRoom {\"success\":true,\"room\":\"room1\",\"id\":5001}", engine.get(0));
        assertEquals(prefix + "onStatusUpdate {\"status\":\"online\",\"room\":\"room1\",\"id\":6002}", engine.get(2));
        assertEquals(prefix + "onUserMuteAudio {\"mutex\":true,\"id\":6001}", engine.get(5));
        assertEquals(prefix + "onQuitRoom {\"success\":true,\"room\":\"room1\"}", engine.get(6));
        // the second quit, outside a room, fails
        assertEquals("nativeOnRoomNotification org/cocos2dx/plugin/InstantVoiceSDK 0 onQuitRoom {\"success\":false}", engine.get(7));
        assertEquals("[valueCallback {\"id\":6001,\"volume\":80} -> 77, valueCallback {\"id\":6002,\"volume\":40} -> 77, "
                + "valueCallback {\"id\":6001,\"volume\":50} -> 77]", logs("PluginWrapper").toString());

        // An empty file is enough, because only its path is loaded and played.
        File sound = new File(game.get().getFilesDir(), "hit.ogg");
        sound.createNewFile();
        call(voice, "preloadEffect", sound.getPath());
        int stream = (Integer) call(voice, "playEffect", new JSONObject().put("Param1", sound.getPath())
                .put("Param2", false).put("Param3", 1.0).put("Param4", 0.0).put("Param5", 1.0));
        // The helper's static soundPool is read by reflection so that Robolectric's shadow can say
        // whether the path was played.
        Field pool = CtGameVocieVideoHelper.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        assertTrue(shadowOf((SoundPool) pool.get(null)).wasPathPlayed(sound.getPath()));
        call(voice, "stopEffect", stream);
        call(voice, "unloadEffect", sound.getPath());
        call(voice, "preloadEffect", sound.getPath());
        List<String> loads = logs("InstantVoiceSDK");
        // The greedy regex keeps only the text after the last " => ", so reloading after an unload
        // must log a different value than the first load.
        assertNotEquals(loads.get(0).replaceAll(".* => ", ""), loads.get(1).replaceAll(".* => ", ""));

        game.destroy();
    }

    @Test
    public void theCcSdkGivesAClientIdAfterInit() throws Exception {
        Context context = Robolectric.buildActivity(Activity.class).setup().get();
        CCSDK.getInstance().init(context, new JSONObject().put(CCSDK.PACKAGE_CODE, "demogame"));
        JSONObject game = new JSONObject().put(CCSDK.GAMEINFO_GAMECODE, "demogame");
        // Before a client id exists, start returns an empty string.
        assertEquals("", CCSDK.getInstance().start("demogame", game));
        // The cuid arrives asynchronously; the loop polls every 10 ms for up to 5 seconds.
        long end = System.currentTimeMillis() + 5000;
        while (CCSDK.getInstance().getCuid() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        String cuid = CCSDK.getInstance().getCuid();
        // A valid cuid is "1" followed by 32 lowercase hex digits, 33 characters in all. The cuid
        // is the failure message so a mismatch shows it.
        assertTrue(cuid, cuid.matches("1[0-9a-f]{32}"));
        assertEquals(cuid, CCSDK.getInstance().start("demogame", game));
        // The cuid is also written under the app's files directory at Update/ccsdk/cuid.
        assertTrue(new File(context.getFilesDir(), "Update/ccsdk/cuid").exists());
    }
}
