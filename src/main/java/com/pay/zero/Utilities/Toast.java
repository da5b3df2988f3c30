/*
 * Shows a short toast with a custom layout holding a message, an icon and a coloured card. The
 * constructor inflates the layout once and keeps references to its views. Each show call then
 * rewrites the text, the image and possibly the card colour before displaying the toast.
 */
package com.pay.zero.Utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.pay.zero.R;

public class Toast {

    private android.widget.Toast toast;
    private TextView toastText;
    private ImageView toastImage;
    private CardView toastCardView;
    private Context mContext;


    public Toast(Context context){

        toast = new android.widget.Toast(context);
        mContext = context;

        // With a non-null root, inflate attaches the layout to that LinearLayout and returns the
        // root, so the lookups below search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast, new LinearLayout(context));

        toastText = view.findViewById(R.id.text_toast);
        toastImage = view.findViewById(R.id.image_toast);
        toastCardView = view.findViewById(R.id.card_toast);
        toast.setDuration(android.widget.Toast.LENGTH_SHORT);
        toast.setView(view);

    }

    public void show(String message, int img, String color) {
        toastText.setText(message);
        toastImage.setImageResource(img);

        // A null colour throws here. Any value other than "Red" or "Green" leaves the card colour
        // unchanged, so it keeps the layout's default or the colour from an earlier call on this
        // instance.
        if(color.equals("Red")){

            toastCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.red));

        }else if(color.equals("Green")){
            toastCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.green));

        }

        toast.show();

    }

}
