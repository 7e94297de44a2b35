/*
 * A list card that opens a system network settings screen 100 ms after it is tapped. The
 * "wifi_mobile" preference picks the screen: Wi-Fi settings when it is true or absent, otherwise
 * the data usage screen of the Settings app, falling back to the phone app's network setting
 * screen if that fails. bind ignores its arguments and only attaches the click listener. Every
 * failure is printed and swallowed, so a tap may open nothing.
 */
package editor.projector.face.visu.com.faceprojectoreditor.viewholder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import androidx.cardview.widget.CardView;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.listeners.IntCalculator;

public class NetworkCardViewHolder extends BaseViewHolder<Object, IntCalculator> {

    private CardView cardView;

    private Context context;
    private LayoutInflater inflater;

    public NetworkCardViewHolder ( Context context, View itemView, IntCalculator listener ) {
        super( itemView, listener );

        this.context = context;
        inflater = LayoutInflater.from ( context );

        initViews ( );
    }

    private void initViews ( ) {
        cardView = itemView.findViewById ( R.id.net_card_view );
    }

    private void onCardClick( View v ) {

        // The Handler posts on the thread handling the click, normally the main thread.
        new Handler().postDelayed( this::openNetworkSettings, 100 );

    }

    @Override
    public void bind ( Object image, int position, int readyCount, boolean isNewFrame ) {

        try {

            // Set again on each bind, which replaces the listener the recycled view had.
            cardView.setOnClickListener( this::onCardClick );

        }
        catch ( Exception e ) {

            e.printStackTrace();

        }

    }

    private void openNetworkSettings () {

        try {

            // Defaults to true, so without a stored value the Wi-Fi screen opens.
            boolean isWifi = PreferenceManager.getDefaultSharedPreferences( context ).getBoolean( "wifi_mobile", true );

            if ( isWifi ) {

                try {

                    context.startActivity ( new Intent ( Settings.ACTION_WIFI_SETTINGS ) );

                }
                catch ( Exception e ) {

                    e.printStackTrace();

                }

            } else {

                try {

                    Intent intent = new Intent( Intent.ACTION_MAIN );

                    // Names an explicit activity in the system Settings app; if the device has
                    // none, startActivity throws and the catch below tries the phone app instead.
                    ComponentName cn = new ComponentName( "com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity" );

                    intent.setComponent( cn );

                    // The NEW_TASK flag lets startActivity work when the context is not an
                    // Activity.
                    intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

                    context.startActivity( intent );

                } catch ( Exception e ) {

                    e.printStackTrace();

                    // Fall back to the phone app's network settings screen.
                    try {

                        Intent intent = new Intent( Intent.ACTION_MAIN );

                        intent.setClassName( "com.android.phone", "com.android.phone.NetworkSetting" );

                        context.startActivity( intent );

                    }
                    catch ( Exception e1 ) {

                        // When the fallback also fails, the tap ends with nothing opened.
                        e1.printStackTrace();

                    }

                }

            }

        }
        catch ( Exception e ) {

            e.printStackTrace();

        }

    }

}
