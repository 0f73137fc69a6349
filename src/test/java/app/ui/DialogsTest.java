/*
 * Tests the skip, video and parent-check dialogs. It reads broadcasts from the shadow application,
 * and it answers the parent check by tapping digit keys after reading its two factors. product and
 * answer are public static, so other tests can answer the check the same way.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.DisplayUtils;

import com.tellalia.pinying.merge.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import verify.MathVerifyDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Indexed by digit value; there is no key for 0, so index 0 holds 0 and only digits 1 to 9 may
     * be tapped.
     */
    private static final int[] DIGITS = {0, R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_4, R.id.txt_5, R.id.txt_6, R.id.txt_7, R.id.txt_8, R.id.txt_9};
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private List<String> sentCommands() {
        List<String> commands = new ArrayList<>();
        // Only "command.playvideo" broadcasts count: the same action VideoBridge registers its
        // receiver for.
        for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            if ("command.playvideo".equals(intent.getAction())) {
                commands.add(intent.getStringExtra("command"));
            }
        }
        return commands;
    }

    @Test
    public void skipDialogsBroadcastOnSureAndJustCloseOtherwise() {
        SkipDialog.showSkipDialog(activity);
        SkipDialog.dialog.findViewById(R.id.player_cancel).performClick();
        assertFalse(SkipDialog.dialog.isShowing());
        SkipDialog.showSkipDialog(activity);
        SkipDialog.dialog.findViewById(R.id.player_close).performClick();
        assertFalse(SkipDialog.dialog.isShowing());
        // Cancel and close only dismiss, so no command has been sent at this point.
        assertTrue(sentCommands().isEmpty());
        SkipDialog.showSkipDialog(activity);
        SkipDialog.dialog.findViewById(R.id.player_sure).performClick();
        assertFalse(SkipDialog.dialog.isShowing());

        BeginSkipDialog.showBeginSkipDialog(activity);
        BeginSkipDialog.dialog.findViewById(R.id.player_close).performClick();
        assertFalse(BeginSkipDialog.dialog.isShowing());
        BeginSkipDialog.showBeginSkipDialog(activity);
        BeginSkipDialog.dialog.findViewById(R.id.player_sure).performClick();
        assertFalse(BeginSkipDialog.dialog.isShowing());
        // Only the two sure buttons broadcast, in order: "skip" from SkipDialog and "begin_skip"
        // from BeginSkipDialog.
        assertEquals(List.of("skip", "begin_skip"), sentCommands());
    }

    @Test
    public void videoDialogHoldsTheViewFullScreen() {
        View video = new View(activity);
        VideoDialog.showVideoDialog(activity, video);
        assertTrue(VideoDialog.dialog.isShowing());
        // The given view is placed inside the dialog's videoViews container.
        assertEquals(R.id.videoViews, ((View) video.getParent()).getId());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, VideoDialog.dialog.getWindow().getAttributes().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, VideoDialog.dialog.getWindow().getAttributes().height);
    }

    /** The product the parent check asks for. */
    public static int product(Dialog check) {
        // Both factor texts must hold plain integers, or parseInt throws.
        return Integer.parseInt(((TextView) check.findViewById(R.id.txt_factor1)).getText().toString())
                * Integer.parseInt(((TextView) check.findViewById(R.id.txt_factor2)).getText().toString());
    }

    /** Taps value's digits, tens first, and waits for the check. */
    public static void answer(Dialog check, int value) {
        // Works for 1 to 99 with a non-zero last digit: 56 taps 5 and then 6, while 7 taps only 7.
        if (value >= 10) {
            check.findViewById(DIGITS[value / 10]).performClick();
        }
        check.findViewById(DIGITS[value % 10]).performClick();
        // The check answers after a delay, so the looper is run 600 ms for the result to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void parentCheckRunsTheCallbackOnlyForTheRightDigits() {
        int[] runs = {0};
        DisplayUtils.showDialogWithCallback(activity, () -> runs[0]++);
        Dialog check = ShadowDialog.getLatestDialog();
        answer(check, product(check));
        assertFalse(check.isShowing());
        assertEquals(1, runs[0]);

        DisplayUtils.showDialogWithCallback(activity, () -> runs[0]++);
        check = ShadowDialog.getLatestDialog();
        // The wrong answer never ends in 0, so it can be typed: 49 becomes 48 and 24 becomes 25.
        int wrong = product(check) % 10 == 9 ? product(check) - 1 : product(check) + 1;
        answer(check, wrong);
        assertFalse(check.isShowing());
        assertEquals(1, runs[0]);

        // A one-digit answer ends with its first tap: the right digit after a wrong one is too late.
        do {
            DisplayUtils.showDialogWithCallback(activity, () -> runs[0]++);
            check = ShadowDialog.getLatestDialog();
        } while (product(check) >= 10);
        // product % 9 + 1 is always a different digit from 1 to 9: 3 gives 4 and 9 gives 1.
        check.findViewById(DIGITS[product(check) % 9 + 1]).performClick();
        answer(check, product(check));
        assertFalse(check.isShowing());
        assertEquals(1, runs[0]);

        // A null callback must still let the check be closed or answered without an error.
        DisplayUtils.showDialogWithCallback(activity, null);
        check = ShadowDialog.getLatestDialog();
        check.findViewById(R.id.img_closedialog).performClick();
        assertFalse(check.isShowing());
        DisplayUtils.showDialogWithCallback(activity, null);
        check = ShadowDialog.getLatestDialog();
        answer(check, product(check));
        assertFalse(check.isShowing());
    }

    @Test
    public void parentCheckQuestionsOnlyNeedTheDigitsOneToNine() {
        MathVerifyDialog check = new MathVerifyDialog(activity);
        check.setListener(() -> { });
        // 300 draws give a wide sample of questions; a product ending in 0 could not be typed with
        // keys 1 to 9.
        for (int i = 0; i < 300; i++) {
            check.show();
            int value = product(check);
            assertTrue(String.valueOf(value), value % 10 != 0);
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void parentCheckWithItsOwnLayoutIsScaledInLandscape() {
        MathVerifyDialog scaled = new MathVerifyDialog(R.layout.layout_parent_verfiy, activity, 1.2f);
        scaled.show();
        // The scale passed in is applied to the root view, and the window width is 372 dp.
        assertEquals(1.2f, scaled.findViewById(R.id.id_root_parent_veri_ly).getScaleX(), 0.001f);
        assertEquals(DisplayUtils.dpToPx(activity, 372), scaled.getWindow().getAttributes().width);

        MathVerifyDialog plain = new MathVerifyDialog(activity);
        plain.show();
        // The plain constructor leaves the root unscaled.
        assertEquals(1f, plain.findViewById(R.id.id_root_parent_veri_ly).getScaleX(), 0.001f);
    }
}
