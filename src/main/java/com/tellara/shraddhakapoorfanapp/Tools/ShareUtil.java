package com.tellara.shraddhakapoorfanapp.Tools;

import android.content.Context;
import android.content.Intent;

public class ShareUtil {

    /**
     * Hands the post's image link (after the text, where given) to the system's share chooser.
     */
    public static void share(Context aContext, String aType, String aUrl, String aTitle, String aId, String aText) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, aTitle);
        send.putExtra(Intent.EXTRA_TEXT, aText.isEmpty() ? aUrl : aText + "\n" + aUrl);
        aContext.startActivity(Intent.createChooser(send, aTitle));
    }
}
