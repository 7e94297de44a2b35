/*
 * Shows one image in a list card, loaded with Glide, and uses the bind arguments to choose between
 * a download button and a "new" badge. Items at positions below readyCount count as ready: the
 * button is hidden, and only the last ready item of a new frame shows the badge. A tap is reported
 * 250 ms later to the IntCalculator listener with the current adapter position and the readyCount
 * from the last bind, after the badge is hidden.
 */
package editor.projector.face.visu.com.faceprojectoreditor.viewholder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.listeners.IntCalculator;

public class ImageViewHolder extends BaseViewHolder<Object, IntCalculator> {

    private ImageView imageView;
    private ImageButton downloadButton;

    private CardView newTextCard;
    private CardView imageCard;

    private Context context;

    public ImageViewHolder ( Context context, View itemView, IntCalculator listener ) {
        super( itemView, listener );

        this.context = context;
        initViews ( );
    }

    private void initViews ( ) {
        imageView = itemView.findViewById( R.id.online_img_view );
        downloadButton = itemView.findViewById( R.id.download_image_button );
        newTextCard = itemView.findViewById( R.id.new_text_card_view );
        imageCard = itemView.findViewById( R.id.image_card_view );
        // Set once per holder, so every card carries the app name as its content description.
        imageCard.setContentDescription(context.getString(R.string.app_name));
    }

    @Override
    public void bind ( Object image, int position, int readyCount, boolean isNewFrame ) {

        try {

            // skipMemoryCache makes each bind reload the image instead of reusing a bitmap held in
            // memory; the loading icon shows until the load finishes.
            Glide.with ( context ).load( image )
                    .skipMemoryCache( true )
                    .placeholder( R.drawable.loading_icon )
                    .into( imageView );

            // Positions at or past readyCount show the download button instead of the new badge.
            if ( position < readyCount ) {

                downloadButton.setVisibility ( View.GONE );
                newTextCard.setVisibility ( View.GONE );

                // Only the last in-range item shows the badge, and only for a new frame.
                if ( isNewFrame && ( position == ( readyCount - 1 ) ) ) {

                    newTextCard.setVisibility ( View.VISIBLE );

                    Glide.with ( context ).load( image )
                            .skipMemoryCache( true )
                            .placeholder( R.drawable.loading_icon )
                            .into( imageView );

                }

            } else {

                newTextCard.setVisibility ( View.GONE );
                downloadButton.setVisibility ( View.VISIBLE );

            }

            // The lambda captures readyCount as of this bind; rebinding replaces it.
            imageCard.setOnClickListener( view -> onImageCardClick( readyCount, view ) );

        }
        catch ( Exception e ) {

            e.printStackTrace();

        }

    }

    private void onImageCardClick( int readyCount, View view ) {

        // The Handler is created on the thread handling the click, normally the main thread, so
        // notifySelected also runs there after 250 ms.
        new Handler().postDelayed( ( ) -> notifySelected( readyCount ), 250 );

    }

    private void notifySelected( int readyCount ) {

        // Hiding the badge here removes it right away without a rebind; the next bind decides its
        // visibility again.
        if ( newTextCard.getVisibility() == View.VISIBLE ) {

            newTextCard.setVisibility( View.GONE );

        }

        // The position is read when the delayed call runs, not at tap time, so it follows moves
        // and can be RecyclerView.NO_POSITION if the item was removed meanwhile.
        if ( getListener() != null ) getListener().onFrameClicked( getAdapterPosition(), readyCount );

    }
}
