package com.obnonia.proutils.log;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Logger {

    private Logger() {
    }

    /**
     * Returns this app's log as printed by "logcat -d", one entry per line. If logcat cannot be
     * run, the lines read so far are returned.
     */
    public static String getAppLogs() {
        StringBuilder logs = new StringBuilder();
        try {
            // "-d" dumps the current buffer and exits, so readLine reaches end of stream instead
            // of waiting for new lines.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    logs.append(line).append('\n');
                }
            } finally {
                // Closing in finally releases the stream even when a read fails partway.
                reader.close();
            }
        } catch (IOException e) {
            // Only the message is logged. The lines read before the failure are still returned
            // below.
            Log.e("LOG", "Could not read the app logs: " + e.getMessage());
        }
        return logs.toString();
    }
}
