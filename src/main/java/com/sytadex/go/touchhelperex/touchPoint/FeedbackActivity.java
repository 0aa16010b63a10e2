/*
 * Collects a feedback title and message and hands them to a mail app through a SEND intent. If no
 * app accepts it, it opens a web page in the stock browser instead. The send button's listener
 * receives this activity, and validateInput and sendFeedback are package-private, so that listener
 * can reach them. The subject carries the version string, and the body appends device and memory
 * details after the user's text.
 */
package com.sytadex.go.touchhelperex.touchPoint;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sytadex.go.touchhelperex.theme.knobs.R;
import com.sytadex.go.utils.LogUtils;

public class FeedbackActivity extends Activity {
    private EditText titleEdit = null;
    private EditText messageEdit = null;
    private Button sendButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity_layout);
        initViews();
    }

    private void initViews() {
        titleEdit = (EditText) findViewById(R.id.feedback_edit_title);
        messageEdit = (EditText) findViewById(R.id.feedback_edit_msg);
        sendButton = (Button) findViewById(R.id.feedback_send_btn);

        sendButton.setOnClickListener(new FeedbackOkClickListener(this));
    }

    final void sendFeedback() {
        sendMail();
    }

    /**
     * The title is checked first, so when both fields are empty only the title toast appears and
     * false is returned.
     */
    final boolean validateInput() {
        boolean result = true;

        String title = titleEdit.getText().toString();
        String message = messageEdit.getText().toString();
        if (title == null || title.equals("")) {
        	Toast.makeText(this, R.string.feedback_edit_title_tip, Toast.LENGTH_LONG).show();
            result = false;
        } else if (message == null || message.equals("")) {
        	Toast.makeText(this, R.string.feedback_edit_msg_tip, Toast.LENGTH_LONG).show();
            result = false;
        }

        return result;
    }

    private String buildSubject() {
    	// Example: a curVersion of 2.1 gives "Toucher(v2.1) Feedback".
    	String version = getString(R.string.curVersion);
    	version = "(v" + version + ")";
    	return "Toucher" + version + " Feedback";
    }

    private String buildMailBody() {
        String result = "";
        String feedbackTitle = getString(R.string.feedback_mail_tip_title);
        String title = titleEdit.getText() + "\n\n";
        String feedbackDetail = getString(R.string.feedback_mail_tip_detail);
        String detail = feedbackDetail + messageEdit.getText() + "\n\n";
        // The body starts with the labelled title and detail, each followed by a blank line; after
        // that come one key=value line per device property.
        result += feedbackTitle + title;
    	result += detail;
        
    	StringBuffer buf = new StringBuffer(result);
        String line = "\nProduct=" + android.os.Build.PRODUCT;
        buf.append(line);
        line = "\nPhoneModel=" + android.os.Build.MODEL;
        buf.append(line);
        line = "\nROM=" + android.os.Build.DISPLAY;
        buf.append(line);
        line = "\nBoard=" + android.os.Build.BOARD;
        buf.append(line);
        line = "\nDevice=" + android.os.Build.DEVICE;
        buf.append(line);
        float density = getResources().getDisplayMetrics().density;
        line = "\nDensity=" + String.valueOf(density);
        buf.append(line);
        line = "\nPackageName=" + this.getPackageName();
        buf.append(line);
        line = "\nAndroidVersion=" + android.os.Build.VERSION.RELEASE;
        buf.append(line);
        // Both memory lines divide the value by 1024 twice and label it MB.
        line = "\nTotalMemSize=" + org.acra.e.b() / 1024l
                / 1024l + "MB";
        buf.append(line);
        line = "\nFreeMemSize=" + org.acra.e.a_4()
                / 1024l / 1024l + "MB";
        buf.append(line);
        // maxMemory is in bytes, so for example 268,435,456 becomes 256MB; the int cast drops any
        // fraction.
        int heapSize = (int) (Runtime.getRuntime().maxMemory() / 1024l
                / 1024l);
        line = "\nRom App Heap Size=" + Integer.toString(heapSize) + "MB";
        buf.append(line);
        result = buf.toString();

        return result;
    }

    /**
     * 使用系统软件来打开
     */
    private void sendMail() {
        Intent emailIntent = new Intent("android.intent.action.SEND");
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Recipient, subject and body are prefilled; the user sends the mail from their own mail
        // app.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@feedback.example" });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, buildSubject());
        emailIntent.putExtra(Intent.EXTRA_TEXT, buildMailBody());
        emailIntent.setType("text/plain");
        // The fallback opens a fixed page in the stock browser by explicit class, in case no
        // activity takes the send intent; if that also fails, only a log line is written.
        try {
            startActivity(emailIntent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.homepage.example"));
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            try {
                startActivity(intent);
            } catch (Exception ex) {
                LogUtils.logMessage("FeedbackActivity", "startActivityForResult have exception = " + e.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dropping the views and removing the button listener releases references to this
        // activity.
        if (titleEdit != null) {
            titleEdit = null;
        }

        if (messageEdit != null) {
            messageEdit = null;
        }

        if (sendButton != null) {
            sendButton.setOnClickListener(null);
            sendButton = null;
        }
    }
}
