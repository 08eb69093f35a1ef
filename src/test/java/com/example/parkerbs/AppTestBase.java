package com.example.parkerbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.parkerbs.untils.Alert;
import com.example.parkerbs.untils.StaicClass;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import shopapi.ShopApiServer;

/**
 * Starts the shop API stand-in from its seed for every test, points the app at it, and drives the
 * app's own screens the way a user does: the launcher activity comes from the manifest, and each
 * click's started intent opens the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ShopApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ShopApiServer(new File("stubs/seed.json"));
        server.start(0);
        StaicClass.url = server.url();
        StaicClass.loginRet = null;
        StaicClass.ischeck = "";
        Alert.dialog = null;
    }

    @After
    public void stopServer() {
        server.stop();
        // the image loader is one for the whole run: let the next test's application set it up anew
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the activity that the manifest names for the MAIN/LAUNCHER intent. */
    protected Activity launcher() throws Exception {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertNotNull("the manifest names a launcher activity", intent);
        return open(intent);
    }

    /** Opens the screen that the given activity started last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        return (T) open(intent);
    }

    protected Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in through the launcher screen and returns the main screen it opens. */
    protected MainActivity login(String phone, String password) throws Exception {
        final Activity login = launcher();
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_pass, password);
        click(login, R.id.te_login);
        waitFor("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }

    /** Logs in and taps a tile of the store tab; returns the screen the tile opens. */
    protected <T extends Activity> T storeTile(String phone, String password, int tile) throws Exception {
        MainActivity main = login(phone, password);
        click(main, R.id.first_dingdan);
        click(main, tile);
        return next(main);
    }

    /**
     * Picks a copy of a seeded picture in the gallery: taps the picture slot, then 相册 in the photo
     * popup, and answers the started pick (request 2) with a content uri that opens the file and
     * whose MediaStore DATA column is its path. Returns the file.
     */
    protected File pickFromGallery(Activity activity, int slot) throws Exception {
        File file = File.createTempFile("picked", ".png");
        file.deleteOnExit();
        Files.copy(new File("stubs/files/goods1.png").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Uri uri = Uri.parse("content://com.example.gallery/images/1");
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        resolver.registerInputStream(uri, new FileInputStream(file));
        resolver.setCursor(uri, new BaseCursor() {
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return file.getPath(); }
            @Override public void deactivate() { }
            @Override public void close() { }
        });
        click(activity, slot);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.te_pop_xiangce).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(2, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        return file;
    }

    /** Taps the view that asks for a value, types it into its dialog's EditText and confirms. */
    protected Dialog answer(Activity activity, int id, String value) {
        click(activity, id);
        Dialog ask = dialog();
        find(ask.getWindow().getDecorView(), EditText.class).setText(value);
        // the positive button, in the framework's and in the support library's alert dialogs
        ask.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ask;
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first view of the given type under root, depth first. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
