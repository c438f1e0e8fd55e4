/*
 * Keeps the live activities on a stack, top first. run reads a command, finds its view in the top
 * screen's decor view, acts on it and then calls settle. settle pumps the main looper, pushes each
 * activity the top screen started, drops finished ones and prints the top screen's tree. find and
 * print walk visible views only, and name gives a view's id name or an empty string.
 */
package com.zalretro.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalretro.customer.cloudlingkit.activity.LanuchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Predicate;

/**
 * The app's host here: starts the stub server of stubs/, then the launcher activity under Robolectric as a
 * device would, and prints what the screen shows. Lines on standard input act on the screen on top:
 * "page N" selects page N of its ViewPager, "tap X" taps the view whose id or text is X (a ViewPager: its
 * page on show), "type X TEXT" types into the field X. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /**
     * The top is the screen commands act on; settle pushes started activities and removes finished
     * ones.
     */
    private final Deque<Activity> screens = new ArrayDeque<>();
    /**
     * The last toast printed, compared by identity so one toast is printed once, not after every
     * command.
     */
    private Toast shownToast;

    @Test
    public void run() throws Exception {
        Stub.start();
        screens.push(Robolectric.buildActivity(LanuchActivity.class).setup().get());
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Stops at end of input, or as soon as every screen has closed.
        for (String line; (line = in.readLine()) != null && !screens.isEmpty(); ) {
            // A limit of 3 keeps spaces inside TEXT: "type phone 138 00" splits into type, phone
            // and "138 00".
            String[] words = line.trim().split(" ", 3);
            // Empty for a bare command word, and name gives "" for views without an app id, so a
            // bare "tap" matches the root view itself.
            String arg = words.length > 1 ? words[1] : "";
            View root = screens.peek().getWindow().getDecorView();
            // "page" takes the first visible ViewPager in tree order and ignores the argument;
            // other commands match an id name or a TextView's exact text.
            View view = words[0].equals("page") ? find(root, v -> v instanceof ViewPager)
                    : find(root, v -> name(v).equals(arg) || v instanceof TextView && ((TextView) v).getText().toString().equals(arg));
            if (view == null) {
                System.out.println("no view " + arg);
            } else if (words[0].equals("page")) {
                ((ViewPager) view).setCurrentItem(Integer.parseInt(arg));
            } else if (words[0].equals("tap")) {
                // An unknown command word finds its view but does nothing with it.
                tap(view);
            } else if (words[0].equals("type") && words.length > 2) {
                ((TextView) view).setText(words[2]);
            }
            // Runs after every line, unknown commands included, so the screen is always reprinted.
            settle();
        }
    }

    /** Lets replies from the server arrive, starts what the screen asked for, and shows the top screen. */
    private void settle() throws Exception {
        // Twenty rounds of idling and 50 ms sleeps give about a second for replies from the
        // network thread to be posted and run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Each new activity becomes the top, so the intents it starts during its own setup are
        // read on the next round.
        for (Intent next; !screens.isEmpty() && (next = shadowOf(screens.peek()).getNextStartedActivity()) != null; ) {
            // Intents without a component are printed and not started.
            if (next.getComponent() == null) {
                System.out.println("started " + next);
                continue;
            }
            // Built with the intent itself so the new activity sees its extras, such as httpUrl.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity opener = screens.peek();
            screens.push(Robolectric.buildActivity(type, next).setup().get());
            // An opener that finished itself after starting the next screen is removed from
            // beneath the new top.
            if (opener.isFinishing()) {
                screens.remove(opener);
            }
        }
        // Pops finished screens until a live one is on top, so a screen that calls finish returns
        // to the one beneath it.
        while (!screens.isEmpty() && screens.peek().isFinishing()) {
            screens.pop();
        }
        if (screens.isEmpty()) {
            System.out.println("== closed");
            return;
        }
        // Only a toast different from the last printed one is shown.
        if (ShadowToast.getLatestToast() != shownToast) {
            shownToast = ShadowToast.getLatestToast();
            System.out.println("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        System.out.println("== " + screens.peek().getClass().getSimpleName());
        print(screens.peek().getWindow().getDecorView(), "");
    }

    private void print(View view, String indent) {
        // An invisible view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = name(view);
        if (view instanceof WebView) {
            System.out.println(indent + id + " [web " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        } else if (view instanceof EditText) {
            System.out.println(indent + id + " [" + ((EditText) view).getText() + "|" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + id + " \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ViewPager) {
            System.out.println(indent + id + " page " + ((ViewPager) view).getCurrentItem() + " of " + ((ViewPager) view).getAdapter().getCount());
        }
        // A WebView's own children are not walked; its loaded URL is printed instead.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Indentation grows only beneath named views, so unnamed layout wrappers don't
                // deepen the printout.
                print(((ViewGroup) view).getChildAt(i), indent + (id.isEmpty() ? "" : "  "));
            }
        }
    }

    private static String name(View view) {
        // Only ids with the app package's top byte 0x7f have entry names to look up; framework ids
        // and NO_ID give "".
        return view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
    }

    private static View find(View view, Predicate<View> wanted) {
        // A visible match is returned; an invisible view gives null without searching its
        // children, even when it matches.
        if (view.getVisibility() != View.VISIBLE || wanted.test(view)) {
            return view.getVisibility() == View.VISIBLE ? view : null;
        }
        // Depth-first, children in order, so the first visible match in tree order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void tap(View view) {
        if (view instanceof ViewPager) {
            for (int i = 0; i < ((ViewPager) view).getChildCount(); i++) {
                View page = ((ViewPager) view).getChildAt(i);
                // Pages are laid out side by side, so the page on show is the child whose left
                // edge is currentItem times the pager width.
                if (page.getLeft() == ((ViewPager) view).getCurrentItem() * view.getWidth()) {
                    page.performClick();
                }
            }
            return;
        }
        // Climbs to the nearest clickable ancestor, so tapping a label inside a clickable cell
        // clicks the cell.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
