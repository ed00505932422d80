/*
 * Drives the referral screen and the support screen under Robolectric and checks the intents their
 * buttons start. referScreen logs a user in and waits for the referral code, which loads after the
 * screen starts. install registers fake apps with the shadow package manager so branches that
 * depend on installed apps can be reached, and tap clicks a view and takes the intent it started.
 * Order inside a test matters: apps added with install stay registered for later taps in the same
 * test, so the first twitter tap sees no app and the second finds one.
 */
package in.cymelor;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import in.cymelor.java.Activity.ReferActivity;
import in.cymelor.java.Activity.SupportActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Referral code and its share targets; the support screen's contact options. */
public class ReferSupportTest extends AppTestBase {

    /**
     * Exact body every share target must carry; the assertions compare whole strings, so any
     * change to the screen's wording or to the code embedded in it has to be mirrored here.
     */
    private static final String SHARE_TEXT = "Grow your business on social media with Cymelor. Download the app from "
            + "https://play.google.com/store/apps/details?id=in.cymelor & register using my refer code *ASHA200*.";
    /**
     * Plain-text send intent used as the lookup key in install; registering packages under it is
     * what later lets the twitter tap and the more chooser find them.
     */
    private static final Intent SEND = new Intent(Intent.ACTION_SEND).setType("text/plain");

    private static ReferActivity referScreen() {
        logIn(ASHA, "asha@123");
        ReferActivity screen = start(ReferActivity.class);
        TextView code = screen.findViewById(R.id.refer_code);
        // The code arrives after the screen's load finishes, so reading it right after start could
        // see an empty view; the wait polls until text appears.
        waitUntil(() -> code.getText().length() > 0);
        assertEquals("ASHA200", code.getText().toString());
        return screen;
    }

    /** Makes an app with the given package answer the intent. */
    private static void install(Intent intent, String packageName) {
        // Minimal resolve entry whose activity name is the package plus .ShareActivity, the class
        // the explicit twitter intent is expected to name below.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".ShareActivity";
        // Each call adds another answer for the same intent rather than replacing earlier ones,
        // which the mail and chooser checks rely on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    private static Intent tap(Activity screen, int id) {
        click(screen, id);
        // Null when the click starts nothing; the shadow removes the intent it returns, so
        // successive taps see only their own.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void copyAndShareCarryTheReferralCode() {
        ReferActivity screen = referScreen();
        click(screen, R.id.refer_code_layout);
        assertEquals("Copied to clipboard", toast());
        assertEquals("ASHA200", ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // Each row pairs a button id with the package its explicit send intent must target.
        for (Object[] target : new Object[][]{{R.id.fb, "com.facebook.orca"}, {R.id.whatsapp, "com.whatsapp"}}) {
            Intent share = tap(screen, (int) target[0]);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(target[1], share.getPackage());
            assertEquals(SHARE_TEXT, share.getStringExtra(Intent.EXTRA_TEXT));
        }

        // With nothing yet answering plain-text sends, the tap falls back to an intent whose data
        // is the web tweet URL with the text encoded, and a toast reports the missing app.
        Intent tweet = tap(screen, R.id.twitter);
        assertEquals("https://twitter.com/intent/tweet?text=" + Uri.encode(SHARE_TEXT), tweet.getDataString());
        assertEquals("Twitter app not found", toast());
        // Four packages now answer plain-text sends: the twitter tap must pick its own among them,
        // and the chooser must offer only the two that are neither twitter nor whatsapp.
        for (String app : new String[]{"com.twitter.android", "com.whatsapp", "com.example.notes", "com.example.chat"}) {
            install(SEND, app);
        }
        Intent twitter = tap(screen, R.id.twitter);
        assertEquals(new ComponentName("com.twitter.android", "com.twitter.android.ShareActivity"), twitter.getComponent());
        assertEquals(SHARE_TEXT, twitter.getStringExtra(Intent.EXTRA_TEXT));

        Intent mailto = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
        // Two mail apps answer mailto, so the tap has to pick the com.google.android.gm package by
        // name rather than take whichever comes first.
        install(mailto, "com.example.mail");
        install(mailto, "com.google.android.gm");
        Intent mail = tap(screen, R.id.gmail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
        assertEquals("Hey Social App Link", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(SHARE_TEXT, mail.getStringExtra(Intent.EXTRA_TEXT));

        Intent chooser = tap(screen, R.id.more);
        assertEquals("Select app to share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser's main intent targets the first remaining app and the others go into the
        // initial-intents extra, so rest holds exactly one.
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.notes", first.getPackage());
        assertEquals(SHARE_TEXT, first.getStringExtra(Intent.EXTRA_TEXT));
        Object[] rest = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, rest.length);
        assertEquals("com.example.chat", ((Intent) rest[0]).getPackage());
    }

    @Test
    public void missingShareAppsAreNamed() {
        ReferActivity screen = referScreen();
        // With activity checking on, starting an intent that nothing resolves throws, which is
        // what drives the not-installed toasts below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(screen, R.id.fb);
        assertEquals("messenger not installed", toast());
        click(screen, R.id.whatsapp);
        assertEquals("WhatsApp not installed", toast());
        String compose = "https://mail.google.com/mail/u/0/#inbox?compose=new";
        // Only a browser-like package answers the compose address and no mailto handler exists, so
        // the gmail button must fall back to opening that web page.
        install(new Intent(Intent.ACTION_VIEW, Uri.parse(compose)), "com.example.browser");
        assertEquals(compose, tap(screen, R.id.gmail).getDataString());
    }

    @Test
    public void supportOpensFaqChatAndMail() {
        SupportActivity screen = start(SupportActivity.class);
        Intent faq = tap(screen, R.id.faq);
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals("https://support.example/faq/", faq.getDataString());
        Intent chat = tap(screen, R.id.chat);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=910000000000&text=Hey Social", chat.getDataString());
        // The mail app is registered for exactly the address the email button is expected to send
        // to.
        install(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "help@support.example", null)), "com.google.android.gm");
        Intent mail = tap(screen, R.id.email);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("help@support.example", mail.getData().getSchemeSpecificPart());
        assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
    }

    @Test
    public void onlyPackageFourCanCallSupport() {
        logIn(ASHA, "asha@123");
        // The guest session stores package id 4, which RulesTest checks; here the regular user
        // must see the call button disabled and the guest enabled.
        assertFalse(start(SupportActivity.class).findViewById(R.id.call).isEnabled());
        logIn(GUEST, GUEST);
        SupportActivity screen = start(SupportActivity.class);
        assertTrue(screen.findViewById(R.id.call).isEnabled());
        Intent dial = tap(screen, R.id.call);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:910000000000", dial.getDataString());
    }
}
