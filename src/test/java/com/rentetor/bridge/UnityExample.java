/*
 * Replays Unity's side from a text file: it starts BridgeActivity through UnityHost and reads each
 * line of the calls file. It finds the static SDKManager method that matches the line's name and
 * argument count, and invokes it with the arguments converted. After each call it settles, then
 * prints only the Unity messages not printed yet.
 */
package com.rentetor.bridge;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, in Unity's part: it starts the app and BridgeActivity, makes the SDKManager calls of
 * the file given as -Dcalls (a call a line: the method's name and its arguments, tab-separated)
 * and prints every message that reaches Unity. Not a test: run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    /**
     * The index of the next unprinted message; it only grows, because the message log only grows
     * within one run.
     */
    private int printed;

    @Test
    public void play() throws Exception {
        // Fails with this text when -Dcalls is missing.
        String calls = Objects.requireNonNull(System.getProperty("calls"), "run with -Dcalls=FILE");
        UnityHost.start();
        print();
        for (String line : Files.readAllLines(Paths.get(calls))) {
            // Blank lines and lines starting with # are comments in the calls file.
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> SDKManager." + line.replace('\t', ' '));
            // The -1 limit keeps trailing empty fields, so "login" followed by a tab calls login
            // with "".
            call(line.split("\t", -1));
            UnityHost.settle();
            print();
        }
    }

    private void print() {
        List<String> messages = UnityHost.unityMessages();
        for (; printed < messages.size(); printed++) {
            System.out.println("  Unity got " + messages.get(printed));
        }
    }

    private static void call(String[] call) throws Exception {
        for (Method method : SDKManager.class.getMethods()) {
            // Parameter types don't take part in the match; the first static method with this name
            // and argument count is used.
            if (method.getName().equals(call[0]) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == call.length - 1) {
                Object[] args = new Object[call.length - 1];
                for (int i = 0; i < args.length; i++) {
                    boolean isInt = method.getParameterTypes()[i] == int.class;
                    // Only int parameters are converted, so "2" becomes 2. A non-number there
                    // throws NumberFormatException, and every other parameter gets the raw string.
                    // For example, setUserInfo, then 2, then a JSON string, calls setUserInfo(2,
                    // json).
                    args[i] = isInt ? Integer.valueOf(call[i + 1]) : call[i + 1];
                }
                method.invoke(null, args);
                return;
            }
        }
        // The line names no static SDKManager method with that many arguments.
        throw new IllegalArgumentException("SDKManager has no " + call[0] + " with " + (call.length - 1) + " arguments");
    }
}
