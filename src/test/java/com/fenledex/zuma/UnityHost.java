/*
 * Runs a calls file against a live MainActivity and prints everything that comes back. Local HTTP
 * servers stand in for the project's files and for the WeChat API. Each line of the file is either
 * a control word handled in play() or a public method call matched by name and argument count.
 * After every line, settle() pumps the looper until nothing new has printed for a while.
 * printNews() keeps a read position for logs and dialogs, and a count for toasts, so each item is
 * printed only once; it also remembers the last intent sent to WeChat for a later "wechat" line.
 */
package com.fenledex.zuma;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.WeChatApiServer;
import com.tencent.mm.WeChatApp;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * The start example: plays Unity's part. It launches MainActivity, calls its public methods as the
 * game's scripts do, one line of the calls file (-Dcalls) each, and prints what comes back:
 * Unity messages, toasts, dialogs, started intents and the activity's log lines.
 * Besides calls, a line can be: relaunch, grant, deny, wechat approve, wechat cancel, wait MILLIS.
 * $FILES in a line is a server on this machine that serves the project's folder.
 * Run: mvn -q test -Dtest=UnityHost -Dcalls=calls.txt
 */
public class UnityHost extends AndroidHost {
    /**
     * Only log lines with these tags are printed; all others are still counted past, so they are
     * never looked at again.
     */
    private static final List<String> SHOWN_TAGS = Arrays.asList(
            UnityPlayer.TAG, "zuma", "xxx", "android", "DML", "refreshToken", "getUserInfo");

    private int logsShown;
    private int toastsShown;
    private int dialogsShown;
    /**
     * The most recent intent sent to WeChat's package; a "wechat" line answers this one, and it
     * stays null until such an intent is seen.
     */
    private Intent weChatRequest;

    @Test
    public void run() throws Exception {
        // Port 0 lets the system choose a free port; the real port is read back for $FILES.
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/", exchange -> {
            // Reads the file at the request path, relative to the working directory, so a request
            // for /a.png returns ./a.png.
            byte[] body = Files.readAllBytes(Paths.get("." + exchange.getRequestURI().getPath()));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        files.start();
        try (WeChatApiServer weChat = new WeChatApiServer()) {
            // The WeChat server's URL is set before launch, so the activity starts with that host
            // already in place.
            System.setProperty("zuma.wx_api_host", weChat.url());
            WeChatApp.install();
            // External storage is reported as mounted before launch, for any storage the calls
            // use.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            System.out.println("> launch");
            launch();
            settle();
            String filesUrl = "http://127.0.0.1:" + files.getAddress().getPort();
            for (String line : Files.readAllLines(Path.of(System.getProperty("calls")))) {
                line = line.trim().replace("$FILES", filesUrl);
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                // Splitting on whitespace means that no argument can contain spaces.
                play(line.split("\\s+"));
                settle();
            }
        } finally {
            files.stop(0);
        }
    }

    private void play(String[] words) throws Exception {
        switch (words[0]) {
            case "relaunch":
                launch();
                return;
            case "grant":
            case "deny":
                answerPermissions(words[0].equals("grant"));
                return;
            case "wechat":
                answerWeChat(weChatRequest, words[1].equals("approve"));
                return;
            case "wait":
                idleFor(Long.parseLong(words[1]));
                return;
        }
        // getMethods also includes inherited public methods; the first one with a matching name
        // and argument count is used, whatever its parameter types.
        for (Method method : MainActivity.class.getMethods()) {
            if (method.getName().equals(words[0]) && method.getParameterCount() == words.length - 1) {
                Object[] args = new Object[words.length - 1];
                for (int i = 0; i < args.length; i++) {
                    // A word of two double quotes stands for an empty string, which a split on
                    // whitespace could never produce.
                    String word = words[i + 1].equals("\"\"") ? "" : words[i + 1];
                    // int parameters are parsed from the word and every other parameter gets the
                    // String, so "UGameBuy coin 5" calls UGameBuy("coin", 5).
                    args[i] = method.getParameterTypes()[i] == int.class ? Integer.valueOf(word) : word;
                }
                Object result = method.invoke(activity, args);
                if (method.getReturnType() != void.class) {
                    System.out.println("  = " + result);
                }
                return;
            }
        }
        throw new IllegalArgumentException("MainActivity has no public method for: " + String.join(" ", words));
    }

    /** Runs the main looper and background work until nothing new shows for a fifth of a second. */
    private void settle() throws InterruptedException {
        // The count goes back to zero whenever something prints, so the loop ends only after 20
        // quiet rounds of about 10 ms each.
        for (int quiet = 0; quiet < 20; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            quiet = printNews() ? 0 : quiet + 1;
        }
    }

    private boolean printNews() {
        boolean printed = false;
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            if (SHOWN_TAGS.contains(item.tag)) {
                // Unity messages are marked "unity"; other shown lines get "log" and their tag.
                System.out.println((item.tag.equals(UnityPlayer.TAG) ? "  unity  " : "  log    " + item.tag + ": ") + item.msg);
                printed = true;
            }
        }
        // Only the latest toast's text is printed, even if several toasts were shown since the
        // last check.
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("  toast  " + ShadowToast.getTextOfLatestToast());
            printed = true;
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsShown < dialogs.size(); dialogsShown++) {
            Dialog dialog = dialogs.get(dialogsShown);
            System.out.println("  dialog " + (dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle() : dialog));
            printed = true;
        }
        // Empties the queue of started activities, printing each one.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; printed = true) {
            System.out.println("  intent " + intent);
            if (intent.getComponent() != null && WeChatApp.PACKAGE.equals(intent.getComponent().getPackageName())) {
                weChatRequest = intent;
            }
        }
        return printed;
    }
}
