/*
 * Runs a traceroute by starting one `ping -c 1 -t <ttl>` process per hop on a background
 * AsyncTask, parsing the replying address and a time from its text output. Each task's
 * onPostExecute raises the shared ttl and starts the next task, so hops run strictly one after
 * another. The outer instance holds the state all tasks share (ttl, finishedTasks, elapsedTime,
 * the destination address and the result string), and executeTraceroute must be called to reset
 * it. When a hop reaches the destination or the highest TTL, the accumulated "ip_time_" string is
 * passed to CallUnityHelper. A per-hop TimeOutAsyncTask posts a delayed check that can cancel a
 * stalled task.
 */
package com.je.natives.net;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;

import com.je.natives.CallUnityHelper;
import com.je.natives.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;

public class Tracert {

    /**
     * Markers searched for in ping's text output: "100%" for all packets lost, "From"/"from" for
     * reply lines, parentheses around an address, "exceed" for a time-exceeded reply, "time="
     * before the round-trip time and "PING" for the header.
     */
    private static final String UNREACHABLE_PING = "100%";
    private static final String FROM_PING = "From";
    private static final String SMALL_FROM_PING = "from";
    private static final String PARENTHESE_OPEN_PING = "(";
    private static final String PARENTHESE_CLOSE_PING = ")";
    private static final String EXCEED_PING = "exceed";
    private static final String TIME_PING = "time=";
    private static final String PING = "PING";
    /**
     * Delay in milliseconds before a hop's posted timeout check runs.
     */
    private static final int TIMEOUT = 30000;

    /**
     * Accumulates "ip_time_" pairs across hops; reset by executeTraceroute and sent out when a hop
     * ends the trace.
     */
    private String tracertResult;
    private String urlToPing;
    /**
     * Destination address read from the header of hop 1's output; a later hop whose address equals
     * it ends the trace.
     */
    private String ipToPing;
    /**
     * Current hop's time to live, shared by all tasks: read in launchPing and raised in
     * onPostExecute before the next task starts.
     */
    private int ttl;
    /**
     * Milliseconds from starting the ping to reading its last reply line; stays 0 if no such line
     * appears.
     */
    private float elapsedTime;
    /**
     * Counts hops that reached onPostExecute without ending the trace; the timeout check compares
     * it with a hop's TTL.
     */
    private int finishedTasks;
    private Handler handlerTimeout;
    /**
     * Static, so each new timeout check removes the one posted before it and at most one is
     * pending across all instances.
     */
    private static Runnable runnableTimeout;

    public boolean hasConnectivity() {
        return true;
    }

    private String parseIpToPingFromPing(String output) {

        if (output.contains(PING)) {
            return output.substring(output.indexOf(PARENTHESE_OPEN_PING) + 1, output.indexOf(PARENTHESE_CLOSE_PING));
        }

        return "";
    }

    private String parseIpFromPing(String output) {

        if (output.contains(FROM_PING)) {
            // Skips "From " and keeps the whole rest of the output, which can span several lines.
            String parsedOutput = output.substring(output.indexOf(FROM_PING) + FROM_PING.length() + 1);

            if (parsedOutput.contains(PARENTHESE_OPEN_PING)) {
                return parsedOutput.substring(parsedOutput.indexOf(PARENTHESE_OPEN_PING) + 1, parsedOutput.indexOf(PARENTHESE_CLOSE_PING));
            } else {
                parsedOutput = parsedOutput.substring(0, parsedOutput.indexOf("\n"));
                if (parsedOutput.contains(":")) {
                    return parsedOutput.substring(0, parsedOutput.indexOf(":"));
                }
                return parsedOutput.substring(0, parsedOutput.indexOf(" "));
            }
        } else if (output.contains(SMALL_FROM_PING)) {
            // The destination's own reply ("64 bytes from ...") names no router, so this falls
            // back to the first parenthesised text, which is the destination in the PING header.
            return output.substring(output.indexOf(PARENTHESE_OPEN_PING) + 1, output.indexOf(PARENTHESE_CLOSE_PING));
        } else {
            // Nothing answered at this TTL, so the hop has no address.
            return "";
        }
    }

    /**
     * Returns the number after "time=" up to the next space, e.g. "time=12.3 ms" gives "12.3";
     * empty when absent.
     */
    private String parseTimeFromPing(String output) {

        if (output.contains(TIME_PING)) {
            String parsedOutput = output.substring(output.indexOf(TIME_PING) + TIME_PING.length());
            return parsedOutput.substring(0, parsedOutput.indexOf(" "));
        }

        return "";
    }

    /**
     * Resets the shared state and starts hop 1; initialTTL is passed on as the highest TTL to try,
     * so with 30 the trace stops at hop 30 at the latest.
     */
    public void executeTraceroute(String urlToPing, int initialTTL) {
        this.ttl = 1;
        this.finishedTasks = 0;
        this.urlToPing = urlToPing;
        this.tracertResult = "";

        new ExecutePingAsyncTask(initialTTL).execute();
    }

    private class ExecutePingAsyncTask extends AsyncTask<Void, Void, String> {

        private int maxTtl;
        /**
         * Set when the trace should end; onPostExecute then sends the result instead of starting
         * another hop.
         */
        private boolean isCancelled;

        public ExecutePingAsyncTask(int maxTtl) {
            this.maxTtl = maxTtl;
        }

        public void setCancelled(boolean isCancelled) {
            this.isCancelled = isCancelled;
        }

        @SuppressLint("NewApi")
        private String launchPing(String urlToPing) throws IOException {
            // This formatted string is only logged; the command actually run is built as an
            // argument array below.
            String ping = "ping -c 1 -t %d ";
            String pingFormatted = String.format(ping, ttl);
            LogHelper.log("tracert" + pingFormatted + urlToPing);
            long startTime = System.nanoTime();
            elapsedTime = 0;
            //start timeout Task
            TimeOutAsyncTask timeOutTask = new TimeOutAsyncTask(ExecutePingAsyncTask.this, ttl);
            timeOutTask.execute();


            String host = urlToPing == null ? "" : urlToPing.trim();
            // Rejects an empty host, one starting with '-' that ping would read as an option, and
            // one with whitespace; doInBackground catches the exception and returns an empty
            // result.
            if (host.isEmpty() || host.startsWith("-") || host.matches(".*\\s.*")) {
                throw new IllegalArgumentException();
            }

            // An argument array runs ping directly with each value as one argument, with no shell
            // parsing.
            Process process = Runtime.getRuntime().exec(new String[]{
                    "ping", "-c", "1", "-t", String.valueOf(ttl), host});

            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line, output = "";

            while ((line = reader.readLine()) != null) {
                output = output + line + "\n";

                if (line.contains(FROM_PING) || line.contains(SMALL_FROM_PING)) {

                    long endTime = System.nanoTime();

                    long duration = (endTime - startTime);
                    elapsedTime = (float) duration / 1000000;
                }
            }

            process.destroy();

            // No output at all is treated as a failure, giving an empty result for this hop.
            if (output.equals("")) {
                throw new IllegalArgumentException();
            }

            // Only hop 1 records the destination address that later hops compare against.
            if (ttl == 1) {
                ipToPing = parseIpToPingFromPing(output);
            }

            return output;
        }

        private void onException(Exception exception) {
            finishedTasks++;
        }

        @Override
        protected String doInBackground(Void... voidArgs) {
            try {
                String pingResult;
                String output = launchPing(urlToPing);
                String ip = parseIpFromPing(output);

                if (output.contains(UNREACHABLE_PING) && !output.contains(EXCEED_PING)) {
                    pingResult = ip + "_*";
                } else {
                    // Only the last hop uses ping's own "time=" value, when it has one; other hops,
                    // and a last hop that only reports the exceeded time to live, use elapsedTime.
                    pingResult = ip + "_" + Float.toString(ttl == maxTtl && output.contains(TIME_PING)
                            ? Float.parseFloat(parseTimeFromPing(output)) : elapsedTime);
                }

                // Any exception here, as from getByName, or in launchPing makes the hop return an
                // empty string.
                InetAddress inetAddress = InetAddress.getByName(ip);
                inetAddress.getHostName();
                inetAddress.getCanonicalHostName();
                // Reaching the destination found at hop 1, or the highest TTL, marks the trace
                // finished.
                if (ip.equals(ipToPing) || ttl == maxTtl) {
                    setCancelled(true);
                }
                LogHelper.log("Tracert doInBackground:"+pingResult);
                return pingResult;
            } catch (Exception ex) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(final String output) {
            if (!"".equals(output)) {
                tracertResult += output + "_";
            }

            if (!isCancelled) {
                try {
                    if (!"".equals(output)) {
                        LogHelper.log("Tracert Execute:"+output);
                        // ttl is raised here on the UI thread before the next task starts, so its
                        // launchPing goes one hop further; an empty result starts no further task
                        // and sends no result.
                        if (ttl < maxTtl) {
                            ttl++;
                            new ExecutePingAsyncTask(maxTtl).execute();
                        }
                    }
                    finishedTasks++;
                } catch (Exception ex) {
                }
            } else {
                LogHelper.log("Tracert Finish:"+tracertResult);
                CallUnityHelper.getInstance().CallBack("TracertResult", tracertResult);
            }

            super.onPostExecute(output);
        }

    }

    /**
     * Schedules a delayed check for one hop; doInBackground does nothing, so the work runs in
     * onPostExecute on the UI thread.
     */
    private class TimeOutAsyncTask extends AsyncTask<Void, Void, Void> {

        private ExecutePingAsyncTask task;
        private int ttlTask;

        public TimeOutAsyncTask(ExecutePingAsyncTask task, int ttl) {
            this.task = task;
            this.ttlTask = ttl;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void o) {

            if (handlerTimeout == null) {
                // Created lazily on the UI thread, so it posts to that thread's looper.
                handlerTimeout = new Handler();
            }

            if (runnableTimeout != null) {
                handlerTimeout.removeCallbacks(runnableTimeout);
            }
            runnableTimeout = new Runnable() {
                @Override
                public void run() {
                    // After TIMEOUT ms the given task is marked finished and cancelled only if
                    // finishedTasks still equals the TTL this check was created with.
                    if (task != null && ttlTask == finishedTasks) {
                        task.setCancelled(true);
                        task.cancel(true);
                    }
                }
            };
            handlerTimeout.postDelayed(runnableTimeout, TIMEOUT);
            super.onPostExecute(o);
        }
    }
}
