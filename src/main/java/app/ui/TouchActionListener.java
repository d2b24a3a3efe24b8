/*
 * Handles touches on one of the activity's link buttons, chosen by index: 0 opens a web page, 1 a
 * store listing, 2 the tube link, 3 a share chooser, and any other value an email chooser. Each
 * case swaps the button to its pressed drawable on ACTION_DOWN, then on ACTION_UP restores the
 * normal drawable and launches the action.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import com.valrolio.batteryvitals.Abb;
import com.valrolio.batteryvitals.R;

import java.util.ArrayList;

import share.ShareIntentBuilder;

public final class TouchActionListener implements View.OnTouchListener {

    public final Abb activity;
    /**
     * Set at construction; it picks the switch case, and with it both the button whose drawable is
     * swapped and the intent that is started.
     */
    public final int index;

    public TouchActionListener(Abb activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View  v, MotionEvent event) {
        // Every case returns true, so the whole gesture is consumed; any other action, such as a
        // move, changes nothing but is still consumed.
        switch (index) {
            default: {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    activity.mailButton.setBackgroundResource(R.drawable.ctmailk);
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    activity.mailButton.setBackgroundResource(R.drawable.ctmail);
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "postmaster@mail.example", null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "batteryvitals");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    // Wrapping the mailto intent in a chooser lets the user pick the mail app
                    // rather than going to one directly.
                    Intent emailAppChooser = Intent.createChooser(emailIntent, "Send email...");
                    activity.startActivity(emailAppChooser);
                }
                return true;
            }
            case 3: {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    activity.shareButton.setBackgroundResource(R.drawable.ctsharek);
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    activity.shareButton.setBackgroundResource(R.drawable.ctshare);
                    // The share intent is built step by step on the builder's own intent: type,
                    // link text and title first, then any address lists, then the action and
                    // stream extras chosen by how many streams there are.
                    ShareIntentBuilder shareBuilder = new ShareIntentBuilder(activity, 1);
                    Intent shareIntent = shareBuilder.intent;
                    shareIntent.setType("text/plain");
                    shareBuilder.chooserTitle = "Chooser title";
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            (CharSequence) ("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                    Context context = shareBuilder.context;
                    ArrayList toAddresses = shareBuilder.toAddresses;
                    // Each address list is merged into its intent extra and then nulled on the
                    // builder, so it is consumed once.
                    if (toAddresses != null) {
                        shareBuilder.combineArrayExtra(Intent.EXTRA_EMAIL, toAddresses);
                        shareBuilder.toAddresses = null;
                    }
                    ArrayList ccAddresses = shareBuilder.ccAddresses;
                    if (ccAddresses != null) {
                        shareBuilder.combineArrayExtra(Intent.EXTRA_CC, ccAddresses);
                        shareBuilder.ccAddresses = null;
                    }
                    ArrayList bccAddresses = shareBuilder.bccAddresses;
                    if (bccAddresses != null) {
                        shareBuilder.combineArrayExtra(Intent.EXTRA_BCC, bccAddresses);
                        shareBuilder.bccAddresses = null;
                    }
                    ArrayList streams = shareBuilder.streams;
                    boolean hasStreams = true;
                    // Zero or one stream uses ACTION_SEND; two or more use ACTION_SEND_MULTIPLE
                    // with the whole list, so three URIs give SEND_MULTIPLE and a three-item
                    // ClipData below.
                    if (streams == null || streams.size() <= 1) {
                        shareIntent.setAction(Intent.ACTION_SEND);
                        // With no streams, any leftover stream extra, clip data and
                        // read-permission grant flag are stripped, and hasStreams turns false so
                        // no ClipData is built.
                        if (streams == null || streams.isEmpty()) {
                            shareIntent.removeExtra(Intent.EXTRA_STREAM);
                            shareIntent.setClipData(null);
                            shareIntent.setFlags(shareIntent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            hasStreams = false;
                        } else {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, (Parcelable) streams.get(0));
                        }
                    } else {
                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
                    }
                    if (hasStreams) {
                        // Attach the streams as clip data so the read permission reaches them
                        CharSequence text = shareIntent.getCharSequenceExtra(Intent.EXTRA_TEXT);
                        String htmlText = shareIntent.getStringExtra(Intent.EXTRA_HTML_TEXT);
                        // The first clip item carries the shared text, the HTML text and the first
                        // URI; each later URI is added as a URI-only item.
                        ClipData clipData = new ClipData(null, new String[]{shareIntent.getType()},
                                new ClipData.Item(text, htmlText, null, (Uri) streams.get(0)));
                        int size = streams.size();
                        for (int i = 1; i < size; i++) {
                            Uri uri = (Uri) streams.get(i);
                            clipData.addItem(new ClipData.Item(uri));
                        }
                        shareIntent.setClipData(clipData);
                        // The read grant flag lets the receiving app open the URIs listed in the
                        // clip data.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    context.startActivity(Intent.createChooser(shareIntent, shareBuilder.chooserTitle));
                }
                return true;
            }
            case 2: {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    activity.tubeButton.setBackgroundResource(R.drawable.cttubek);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    activity.tubeButton.setBackgroundResource(R.drawable.cttube);
                    Intent ctube = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.tubeUrl));
                    activity.startActivity(ctube);
                }
                return true;
            }
            case 0: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    activity.webButton.setBackgroundResource(R.drawable.webk);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    activity.webButton.setBackgroundResource(R.drawable.web);
                    // The address to open is read from the strmweb string resource.
                    String web = activity.getString(R.string.strmweb);
                    Intent webS = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
                    activity.startActivity(webS);
                }
                return true;
            }
            case 1: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    activity.adsButton.setBackgroundResource(R.drawable.adsk);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    activity.adsButton.setBackgroundResource(R.drawable.ads);
                    String ad = activity.adsPackageName;
                    try {
                        // The market scheme opens the store app; if nothing handles it,
                        // ActivityNotFoundException is caught and the same listing opens through
                        // the https store page instead.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ad)));
                    } catch (ActivityNotFoundException anfe) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ad)));
                    }
                }
                return true;
            }
        }
    }
}
