/*
 * Lets the user email details of one venue by posting a form to a web endpoint. onCreate prefills
 * the sender with a device account name, shows the venue name and photo from the intent extras,
 * and loads three message strings for later toasts. Pressing send copies the four fields into the
 * capitalised String fields, checks both addresses with validate, and runs sendMail on a new
 * thread; sendMail reads those fields, so they must be set before the thread starts. The outcome
 * returns through serverResponse and is reported on the UI thread, closing the screen on success.
 */
package com.beldenix.amazingathens;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareActivity extends BaseActivity {

    EditText from;
    EditText to;
    EditText subject;
    EditText message;
    TextView locationName;
    ImageView photo;
    /**
     * 1 when the request body was written and the response read, 0 when either step or closing the
     * reader failed.
     */
    int serverResponse;


    /**
     * Snapshot of the form, taken on the UI thread before the send thread starts.
     */
    String To;
    String From;
    String Message;
    String Subject;


    String invalidEmail;
    String mailSent;
    String noInternet;

    public static final Pattern VALID_EMAIL_ADDRESS_REGEX =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share);

        from = (EditText) findViewById(R.id.from);

        String emailPrefill = null;

        // Prefill the sender with the last device account name that looks like an email address
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            if (validate(account.name)) {
                // Later matches overwrite earlier ones; with no match emailPrefill stays null.
                emailPrefill = account.name;
            }
        }

        from.setText(emailPrefill);

        to=(EditText)findViewById(R.id.to);
        message=(EditText)findViewById(R.id.message);
        subject=(EditText)findViewById(R.id.subject);
        locationName=(TextView)findViewById(R.id.locationName);
        locationName.setText(getIntent().getExtras().getString("locationName"));

        photo = (ImageView)findViewById(R.id.venue_photo);

        from.requestFocus();


        // The "firstPhoto" extra is a drawable resource name; sendMail sends the same name plus
        // ".jpg" as venue_image.
        Drawable drawable = getResources().getDrawable(getResources().getIdentifier(getIntent().getExtras().getString("firstPhoto"),
                "drawable", getPackageName()));
        photo.setImageDrawable(drawable);

        // Message strings are looked up by resource name at runtime rather than through R.string
        // constants.
        int invalidID=getResources().getIdentifier("venueSharingValidAddressKey" ,"string", getPackageName());
        int mailID=getResources().getIdentifier("venueSharingSuccessKey" ,"string", getPackageName());
        int connectionID=getResources().getIdentifier("venueSharingNoConnectionKey" ,"string", getPackageName());

        invalidEmail = getResources().getString(invalidID);
        mailSent = getResources().getString(mailID);
        noInternet = getResources().getString(connectionID);


        final Button backButton=(Button)findViewById(R.id.backButton);
        Typeface font = Typeface.createFromAsset(getAssets(), "Raleway-ExtraLight.otf");
        backButton.setTypeface(font);
        backButton.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent m) {
                // Red while pressed, white on release; returning false lets the click listener
                // still fire.
                if (m.getAction()==MotionEvent.ACTION_DOWN){
                    backButton.setTextColor(Color.RED);}
                else if (m.getAction() == MotionEvent.ACTION_UP){
                    backButton.setTextColor(Color.WHITE);
                }
                return false;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();

            }
        });

        final Button sendEmail=(Button)findViewById(R.id.sendButton);
        sendEmail.setTypeface(font);
        sendEmail.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent m) {
                if (m.getAction()==MotionEvent.ACTION_DOWN){
                    sendEmail.setTextColor(Color.RED);}
                else if (m.getAction() == MotionEvent.ACTION_UP){
                    sendEmail.setTextColor(Color.WHITE);
                }
                return false;
            }
        });
        sendEmail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    To = to.getText().toString();
                    From = from.getText().toString();
                    Message=message.getText().toString();
                    Subject = subject.getText().toString();


                    // Both addresses must pass; otherwise a toast appears and focus goes to the
                    // sender field if that is invalid, else to the recipient.
                    if(validate(To)&&validate(From)){

                        // Sent off the UI thread, which may not wait on the network
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    sendMail();
                                } catch (UnsupportedEncodingException e) {
                                    Log.d("POST", "URL EXCEPTION");
                                }
                            }
                        }).start();

                    }

                    else{
                        if(!validate(From)){
                            Toast.makeText(getApplicationContext(), invalidEmail, Toast.LENGTH_LONG).show();
                            from.requestFocus();
                        }else{
                            Toast.makeText(getApplicationContext(), invalidEmail, Toast.LENGTH_LONG).show();
                            to.requestFocus();
                        }
                    }

                } catch(Exception e) {
                    Log.d("POST", "URL EXCEPTION");
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }

    public void sendMail() throws UnsupportedEncodingException{ 

        // Construct data
        String data = URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(getIntent().getExtras().getString("locationName"), "UTF-8");
        // Each key and value is URL-encoded as UTF-8 and joined with & into a form-style body, so
        // a subject of "Hi there" becomes subject=Hi+there.
        data += "&" + URLEncoder.encode("to", "UTF-8") + "=" + URLEncoder.encode(To, "UTF-8");
        data += "&" + URLEncoder.encode("from", "UTF-8") + "=" + URLEncoder.encode(From, "UTF-8");
        data += "&" + URLEncoder.encode("message", "UTF-8") + "=" + URLEncoder.encode(Message, "UTF-8");
        data += "&" + URLEncoder.encode("subject", "UTF-8") + "=" + URLEncoder.encode(Subject, "UTF-8");
        data += "&" + URLEncoder.encode("lat", "UTF-8") + "=" + URLEncoder.encode(getIntent().getExtras().getString("lat"), "UTF-8");
        data += "&" + URLEncoder.encode("lon", "UTF-8") + "=" + URLEncoder.encode(getIntent().getExtras().getString("lon"), "UTF-8");
        data += "&" + URLEncoder.encode("venue_image", "UTF-8") + "=" + URLEncoder.encode(getIntent().getExtras().getString("firstPhoto")+".jpg", "UTF-8");


        Log.d("post", data);
        // Send data
        String text = "";
        BufferedReader reader=null;

        try{
            // Defined URL  where to send data
            URL url = new URL("https://share.example/mail/send.php");
            // Send POST data request			
            URLConnection conn = url.openConnection();
            // Enabling output makes the connection send a request body, which for HTTP means a
            // POST.
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream()); 
            wr.write( data );
            wr.flush();
            wr.close();

            // Set once the body is written; the catch below resets it to 0 if reading the response
            // then fails.
            serverResponse = 1;


            // Get the server response				
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = null;

            // Read Server Response
            while((line = reader.readLine()) != null)
            {
                // Append server response in string
                sb.append(line + "\n");
            }


            // The response text is only logged, and success is judged by serverResponse rather
            // than by what the server returned.
            text = sb.toString();
        }
        catch(Exception e){ 
            serverResponse = 0;
        }
        finally
        {
            try
            {

                // reader is still null if the failure happened before the response stream was
                // opened.
                if (reader != null) reader.close();
            }

            catch(Exception ex) {
                serverResponse = 0;
            }
        }

        Log.d("POST", "Response: " + text);
        Log.d("LOCAL", "Response: " + serverResponse);

        // Toasts and finishing the activity need the UI thread, so the result is posted there from
        // the send thread.
        runOnUiThread(new Runnable() {
            public void run() {
                if (serverResponse == 1){
                    Toast.makeText(getApplicationContext(),mailSent,Toast.LENGTH_LONG).show();
                    onBackPressed();
                }else{
                    Toast.makeText(getApplicationContext(), noInternet, Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    /**
     * Validate an email address with regular expression
     *
     * @param emailStr
     *            email address for validation
     * @return true valid email address, false invalid email address
     */
    public static boolean validate(final String emailStr){
        // With the pattern's ^ and $ anchors, find() behaves as a full match, so surrounding
        // spaces fail validation.
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(emailStr);
        return matcher.find();
    }

    @Override
    public void onBackPressed() {

        // finish comes first, then the slide animation overrides the default exit transition.
        finish();

        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

    }

}
