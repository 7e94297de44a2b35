/*
 * Shows one group of sticker drawables in a three-column grid sized from the width and height
 * given in the arguments. A tap returns the chosen sticker's resource id as the hosting activity's
 * result and then finishes that activity. onCreate reads the arguments and works out the row count
 * and cell size, onCreateView hands those sizes to the adapter, and StickerAdapter inflates or
 * reuses cells and loads each drawable with Glide.
 */
package editor.projector.face.visu.com.faceprojectoreditor.creations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.data.ImageCatalog;

public class StickerFragment extends Fragment {

    private GridView gridView;
    private StickerAdapter adapter;
    private int[] stickerIds;
    /**
     * columnCount stays at 3, and onCreate works out the other values from the fragment arguments.
     */
    private int  columnCount=3,rowCount=1,columnWidth,columnHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            Bundle bundle=getArguments();
            // "sticker_array" picks the group from ImageCatalog, and -1 is passed when the key is
            // absent.
            stickerIds =ImageCatalog.getStickerGroup(bundle.getInt("sticker_array",-1) );
            // Rows round up. For example, 7 stickers in 3 columns give ceil(2.33), which is 3
            // rows.
            rowCount=(int)Math.ceil(stickerIds.length / (double) columnCount);
            // Cell width is the total width split across the columns, so 1080 gives 360. A missing
            // "width" falls back to 3, which gives 1.
            columnWidth=bundle.getInt("width",columnCount)/columnCount;
            // "height" is the height for all rows together, and it is divided by rowCount later. A
            // missing key gives 0.
            columnHeight=bundle.getInt("height");
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=null;
        try{
            view=inflater.inflate(R.layout.sticker_fragment_layout,container,false);
            gridView=view.findViewById(R.id.sticker_grid_view);
            gridView.setNumColumns(columnCount);
            // Each cell gets an equal share of the height, so 900 over 3 rows gives 300, and
            // integer division drops any remainder.
            adapter=new StickerAdapter(getActivity(),stickerIds,columnWidth,columnHeight/rowCount);
            gridView.setAdapter(adapter);
            refreshGrid();
            gridView.setOnItemClickListener(this::onStickerClick);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return view;
    }

    private void onStickerClick(AdapterView parent, View view, int position, long id){
        try{
            Intent intent=new Intent();
            // The extra holds the drawable resource id at the tapped position, and the activity
            // then finishes with RESULT_OK.
            intent.putExtra("sticker_selected",stickerIds[position]);
            getActivity().setResult(Activity.RESULT_OK,intent);
            getActivity().finish();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private void refreshGrid(){
        try{
            if(gridView==null || adapter==null)
                return;
            adapter.setItemHeight(columnHeight/rowCount);
            adapter.notifyDataSetChanged();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Serves the int resource ids to the grid, and getItemId returns 0 for every position.
     */
    private class StickerAdapter extends BaseAdapter {

        private Context context;
        private int[] stickerIdList;
        private int itemWidth,itemHeight;

        StickerAdapter(Context context, int[] stickerIdList,int itemWidth,int itemHeight) {
            this.context = context;
            this.stickerIdList = stickerIdList;
            this.itemWidth=itemWidth;
            this.itemHeight=itemHeight;
        }

        @Override
        public int getCount() {
            return stickerIdList.length;
        }

        @Override
        public Object getItem(int position) {
            return stickerIdList[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        void setItemHeight(int itemHeight){
            this.itemHeight=itemHeight;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StickerViewHolder holder;
            try {

                // A reused view carries its holder in its tag, while a new view is inflated and
                // stores a fresh holder there.
                if (convertView == null) {
                    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = layoutInflater.inflate(R.layout.sticker_gridview_item, parent, false);
                    holder = new StickerViewHolder();
                    holder.icon = convertView.findViewById(R.id.iv_grid_view_item);
                    holder.container=convertView.findViewById(R.id.grid_item_rel_layout);
                    convertView.setTag(holder);
                } else {
                    holder= (StickerViewHolder) convertView.getTag();
                }
                // The size is applied on every call, so reused cells follow setItemHeight. The
                // height is 10 pixels less than itemHeight, so 300 becomes 290.
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(itemWidth,itemHeight-10);
                holder.container.setLayoutParams(params);

                // getItem returns the boxed resource id, so Glide loads a drawable resource. It
                // fits the image to the centre and caches everything on disk.
                Glide.with(context).load(getItem(position)).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.icon);

                // resource name doubles as the accessibility label
                String name=context.getResources().getResourceEntryName(stickerIdList[position]).replace("_"," ");
                holder.icon.setContentDescription(name);
            }catch(Exception ex){
                ex.printStackTrace();
            }
            return convertView;
        }
    }

    class StickerViewHolder {
        ImageView icon;
        RelativeLayout container;
    }
}
