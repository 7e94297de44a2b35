/*
 * Base for RecyclerView holders that keep a listener of type L given at construction and bind one
 * item of type T with its position, ready count and new-frame flag.
 */
package editor.projector.face.visu.com.faceprojectoreditor.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

abstract public class BaseViewHolder<T, L> extends RecyclerView.ViewHolder {

  private L listener;

  BaseViewHolder( View itemView, L listener ) {
    super( itemView );

    this.listener = listener;
  }

  protected L getListener() {
    return listener;
  }

  public abstract void bind( T image, int position, int readyCount, boolean isNewFrame );
}
