/*
 * Catches uncaught exceptions for the whole process. init stores the previous default handler and
 * installs this one, so it must receive a context first. On a crash it prints the trace, shows a
 * long toast from a helper thread and writes the full trace to FileLogger under the tag crash. It
 * then waits three seconds and kills the process.
 */
package com.teltenex.client.application;

import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.teltenex.client.util.FileLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

        private static CrashHandler instance;
        private Context context;
        private Thread.UncaughtExceptionHandler defaultHandler;


        private CrashHandler() {
        }


        public static CrashHandler getInstance() {
            if (instance == null) {
                instance = new CrashHandler();
            }
            return instance;
        }


        public void init(Context context) {
            this.context = context;
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }

        @Override
        public void uncaughtException(Thread thread, Throwable e) {

            if (!handleException(e) && defaultHandler != null) {
                defaultHandler.uncaughtException(thread, e);
            } else {

                // The pause gives the toast thread started in handleException time to show its
                // message before killProcess ends the process; System.exit with status 10 follows.
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e1) {
                    Log.e("CrashHandler", "Error : ", e1);
                }


                Process.killProcess(Process.myPid());
                System.exit(10);
            }

        }

        private boolean handleException(Throwable ex) {
            if (ex == null) {
                return true;
            }

            ex.printStackTrace();
            ex.getLocalizedMessage();
            // Toast needs a Looper on the thread that shows it, so a fresh thread prepares one and
            // loops instead of relying on the crashing thread.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Toast.makeText(context, "程序出错" , Toast.LENGTH_LONG)
                            .show();
                    Looper.loop();
                }
            }.start();

            saveCrashLog(ex);

            return true;
        }

        private String saveCrashLog(Throwable ex) {
            ex.printStackTrace();

            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            ex.printStackTrace(printWriter);
            // The trace of ex and then the trace of each cause in the chain are printed into one
            // string, which goes to FileLogger under the tag crash.
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            String log = result.toString();
            printWriter.close();

            FileLogger.getInstance().write("crash", log);



            return null;
        }



}
