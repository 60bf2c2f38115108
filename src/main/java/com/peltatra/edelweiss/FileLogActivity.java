package com.peltatra.edelweiss;

import android.os.Bundle;
import android.widget.TextView;

import com.peltatra.edelweiss.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Developer screen (Settings menu "File log") showing the log file that CommonUtils.logToFile
 * appends to.
 */
public class FileLogActivity extends CommonActivity {
    TextView textFileLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlagSecure();
        setContentView(R.layout.activity_file_log);
        setMaterialDesign();
        setMatBack();
        setTitleForNavigation("File Log");
        textFileLog = (TextView) findViewById(R.id.text_file_log);
        textFileLog.setText(readLog());
    }

    /**
     * The whole log file, or a line saying it is empty when nothing has been logged yet.
     */
    private String readLog() {
        File logFile = CommonUtils.getLogFile(this);
        if (!logFile.exists() || logFile.length() == 0)
            return "Log is empty";
        StringBuilder log = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(logFile));
            String line;
            while ((line = reader.readLine()) != null) {
                log.append(line).append('\n');
            }
        } catch (IOException e) {
            log.append(e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return log.toString();
    }
}
