/*
 * Feeds a grid of trending keywords with images, nine per page, taken from a list of keyword item
 * objects. getView finds the item for pageIndex and the position, shows its keyword and loads its
 * image URL through Glide, with a default drawable shown while loading and on error. advancePage
 * and previousPage wrap around using pageCount, which only randomPage recomputes, so randomPage
 * should follow setItems. Items must be set before the list asks for its count.
 */
package emoji.keyboard.searchbox.ui.trending;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torlato.emoji.keyboard.R;
import com.brinefen.keyboard.entity.TrendingAnotherStyleSearchKeywordItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TrendingAnotherStyleAdapter extends BaseAdapter {
    private static final String TAG = TrendingAnotherStyleAdapter.class.getSimpleName();

    /**
     * parseWordSource reads the item's source field as an index into these constants, so their
     * order is the numeric mapping.
     */
    public enum TrendingAnotherStyleWordSource {
        google,
        define
    }

    private List<TrendingAnotherStyleSearchKeywordItem> items;
    private Context context;
    private int pageIndex = 0;
    /**
     * The number of nine-item pages, refreshed only in randomPage.
     */
    private int pageCount = 0;

    public Object getItem(int position) {
        return getRow(position);
    }

    public TrendingAnotherStyleAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<TrendingAnotherStyleSearchKeywordItem> items) {
        this.items = items;
    }

    /**
     * Wraps past the last page back to 0; for example, with pageCount 3, index 2 becomes 0.
     */
    public void advancePage() {
        pageIndex++;
        pageIndex = Math.max(0, this.pageIndex);
        pageIndex = Math.min(this.pageIndex, pageCount);
        if(pageIndex == pageCount) {
            pageIndex = 0;
        }
        notifyDataSetChanged();
    }

    public void nextPage() {
        advancePage();
    }

    /**
     * From page 0, the decrement gives -1, which is turned into pageCount - 1.
     */
    public void previousPage() {
        pageIndex--;
        pageIndex = Math.max(-1, this.pageIndex);
        pageIndex = Math.min(this.pageIndex, pageCount);
        if(pageIndex == -1) {
            pageIndex = pageCount - 1;
        }
        notifyDataSetChanged();
    }

    public void randomPage() {
        this.updatePageCount();
        if(this.pageCount > 0) {
            this.pageIndex = new Random().nextInt(this.pageCount);
        }
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Ceiling division by nine: 20 items give 2 full pages plus 1, so 3.
     */
    private void updatePageCount() {
        this.pageCount = this.items.size() / 9 + (((this.items.size() % 9) == 0) ? 0 : 1);
    }

    /**
     * The last page reports the remainder; for example, page 2 of 20 items gives 20 - 18 = 2. A
     * single-page list still reports nine, and getField wraps the extra positions onto earlier
     * items.
     */
    @Override
    public int getCount() {
        // max count is 9
        int size = (items.size() == 0) ? 0 : 9;
        int count = this.pageIndex == (this.pageCount - 1) ?
                ((this.pageIndex == 0) ? size : this.items.size() - this.pageIndex * 9) : size;
        return Math.max(0, count);
    }

    /**
     * Returns a two-element list with the keyword at index 0 and the image URL at 1; getItem
     * returns the same list.
     */
    public List<String> getRow(int position) {
        return buildRow(position);
    }

    public TrendingAnotherStyleWordSource getWordSource(int position) {
        return parseWordSource(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrendingAnotherStyleViewHolder viewHolder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.trending_another_style_item, null, false);
            viewHolder = new TrendingAnotherStyleViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.trending_another_style_image);
            viewHolder.text = (TextView) convertView.findViewById(R.id.trending_another_style_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TrendingAnotherStyleViewHolder) convertView.getTag();
        }

        // getRow builds a fresh list on each call, so this line and the image load below each look
        // up the item again.
        viewHolder.text.setText(getRow(position).get(0));

        final TrendingAnotherStyleViewHolder finalViewHolder = viewHolder;
        // Clearing the earlier target stops a late bitmap for the previous position from landing
        // in this recycled view. The default drawable covers the gap until the new load finishes.
        if (viewHolder.target != null) {
            Glide.clear(viewHolder.target);
            viewHolder.image.setImageResource(R.drawable.image_loaded_by_default);
        }
        viewHolder.target = Glide.with(context)
                .load(Uri.parse(getRow(position).get(1)))
                .asBitmap()
                .placeholder(R.drawable.image_loaded_by_default)
                .error(R.drawable.image_loaded_by_default)
                .into(new SimpleTarget<Bitmap>(com.brinefen.keyboard.Util.Utils.dipToPx(context.getResources(), (int) context.getResources().getDimension(R.dimen.search_trending_another_style_image_item_width))
                        , com.brinefen.keyboard.Util.Utils.dipToPx(context.getResources(), (int) context.getResources().getDimension(R.dimen.search_trending_another_style_image_item_height))) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        finalViewHolder.image.setImageBitmap(resource);
                    }
                });

        return convertView;
    }

    private List<String> buildRow(int position) {
        List<String> row = new ArrayList<String>();
        String keyword = getKeyword(position);
        String image = getImage(position);
        row.add(keyword);
        row.add(image);
        return row;
    }

    private String getKeyword(int position) {
        return getField(position, 0);
    }

    private String getImage(int position) {
        return getField(position, 1);
    }

    /**
     * Reads field 3 (source), not field 2 (flag). A null, non-numeric or out-of-range value leaves
     * google.
     */
    private TrendingAnotherStyleWordSource parseWordSource(int position) {
        TrendingAnotherStyleWordSource nSource = TrendingAnotherStyleWordSource.google;
        String strSource = getField(position, 3);
        if(strSource != null) {
            try {
                int nLevel = Integer.parseInt(strSource);
                if (nLevel >= 0 && nLevel < TrendingAnotherStyleWordSource.values().length) {
                    nSource = TrendingAnotherStyleWordSource.values()[nLevel];
                }
            } catch (NumberFormatException e) {

            }
        }

        return nSource;
    }

    /**
     * Field numbers select keyword (0), image (1), flag (2) or source (3); any other number, or an
     * empty list, gives null. The position is offset by nine per page and wrapped with modulo so
     * the index stays inside the list.
     */
    private String getField(int position, int nField) {
        String ret = null;
        if(items.size() > 0) {
            int wordPosition = pageIndex * 9 + position;
            if(wordPosition >= items.size()) {
                wordPosition = wordPosition % items.size();
            }
            try {
                if (nField == 0) {
                    ret = items.get(wordPosition).keyword;
                } else if (nField == 1) {
                    ret = items.get(wordPosition).image;
                } else if (nField == 2) {
                    ret = items.get(wordPosition).flag;
                } else if (nField == 3) {
                    ret = items.get(wordPosition).source;
                }
            } catch(ArrayIndexOutOfBoundsException e) {
                ret = null;
            }
        }

        return ret;
    }

    private static class TrendingAnotherStyleViewHolder {
        ImageView image;
        TextView text;
        /**
         * The last Glide target for this view, cleared before the next load when the view is
         * recycled.
         */
        SimpleTarget<Bitmap> target;
    }
}
