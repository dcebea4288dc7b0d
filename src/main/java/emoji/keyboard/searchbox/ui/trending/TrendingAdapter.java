/*
 * Feeds a grid of trending search words, ten per page, where each word string packs
 * colon-separated fields: keyword, hot level and source index. getView finds a cell's word from
 * pageIndex and the position, loads a matching image URL through Glide, shows a hot icon for the
 * level and shortens the keyword to fit what is left. The page-turning methods rotate pageIndex
 * and refresh the list, but only randomPage recomputes pageCount, so calling it after setWords
 * brings the page count in line with the new list. setWords must run before the list asks for its
 * count, since getCount and getField read words directly.
 */
package emoji.keyboard.searchbox.ui.trending;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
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

import java.util.List;
import java.util.Random;

public class TrendingAdapter extends BaseAdapter {
    private static final String TAG = TrendingAdapter.class.getSimpleName();

    /**
     * Order matters: parseWordSource uses the third word field as an index into these constants,
     * so 0 is google and 1 is define.
     */
    public enum TrendingWordSource {
        google,
        define;
    }

    /**
     * Indexed by the second word field, so the constant order is the numeric mapping; level none
     * gets no hot icon.
     */
    private enum HotWordLevel {
        none,
        low,
        middle,
        high;
    }

    private List<String> words;
    private List<String> imageUrls;
    private Context context;
    /**
     * Stays within 0..pageCount-1 once pageCount is positive; pageCount counts pages of ten words.
     */
    private int pageIndex = 0;
    private int pageCount = 0;
    private int width = 0;
    private int maxTextWidth = 0;

    public Object getItem(int position) {
        return getWord(position);
    }

    public TrendingAdapter(Context context) {
        this.context = context;
    }

    /**
     * Runs only while the stored width and the text cap are both zero, so once a nonzero width is
     * stored later calls are ignored. Example: width 300 with spacing 20, padding 8 and icon 24
     * gives 300 - 20 - 16 - 24 = 240. A negative result is clamped to 0, which getView treats as
     * no cap.
     */
    protected void setAvailableWidth(int width) {
        if(this.width == 0 && this.maxTextWidth == 0) {
            this.width = width;
            int emptyItemWidth = (int)context.getResources().getDimension(R.dimen.trending_item_space);
            int imageItemTextPadding = (int)(context.getResources().getDimension(R.dimen.suggestion_icon_text_padding));
            int hotIconWidth = (int)(context.getResources().getDimension(R.dimen.trending_hot_icon_height));
            maxTextWidth = Math.max(0, this.width - emptyItemWidth - imageItemTextPadding * 2 - hotIconWidth);
            notifyDataSetChanged();
        }
    }

    public void setWords(List<String> words) {
        this.words = words;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    /**
     * Wraps to the first page after the last. With pageCount 3, index 2 goes to 3, which equals
     * pageCount and resets to 0; with pageCount 0 it stays at 0.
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
     * Wraps backwards: from index 0 the decrement gives -1, which becomes pageCount - 1, for
     * example 2 when there are three pages.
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

    /**
     * Recomputes pageCount from the current words before picking, and leaves pageIndex untouched
     * for an empty list. It does not call notifyDataSetChanged itself.
     */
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
     * Ceiling division by ten: 23 words give 2 full pages plus 1 partial, so 3.
     */
    private void updatePageCount() {
        this.pageCount = this.words.size() / 10 + (((this.words.size() % 10) == 0) ? 0 : 1);
    }

    /**
     * Full pages report ten cells, and the last page reports the remainder; for example, page 2 of
     * 23 words gives 23 - 20 = 3. With only one page the count stays ten, and getField wraps the
     * extra positions back onto earlier words.
     */
    @Override
    public int getCount() {
        // max count is 10
        int size = (words.size() == 0) ? 0 : 10;
        int count = this.pageIndex == (this.pageCount - 1) ?
            ((this.pageIndex == 0) ? size : this.words.size() - this.pageIndex * 10) : size;
        return Math.max(0, count);
    }

    public String getWord(int position) {
        return getKeyword(position);
    }

    public TrendingWordSource getWordSource(int position) {
        return parseWordSource(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrendingViewHolder viewHolder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.trending_item, null, false);
            viewHolder = new TrendingViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.trending_image);
            viewHolder.text = (TextView) convertView.findViewById(R.id.trending_text);
            viewHolder.hotIcon = (ImageView) convertView.findViewById(R.id.trending_hot_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TrendingViewHolder) convertView.getTag();
        }

        // Images are used only when there is one URL per word, so URLs and words can share the
        // same index.
        if(imageUrls != null && imageUrls.size() > 0 && imageUrls.size() == words.size()) {
            final TrendingViewHolder finalViewHolder = viewHolder;
            if (viewHolder.imageTarget != null) {
                Glide.clear(viewHolder.imageTarget);
                viewHolder.image.setImageDrawable(null);
                viewHolder.imageTarget = null;
            }
            // Uses the same index rule as getField, so the image belongs to the keyword shown in
            // this cell.
            int index = pageIndex * 10 + position;
            if (index >= imageUrls.size()) {
                index = index % imageUrls.size();
            }
            String imageUrl = imageUrls.get(index);
            if (!TextUtils.isEmpty(imageUrl)) {
                viewHolder.imageTarget = Glide.with(context)
                        .load(imageUrl)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>(com.brinefen.keyboard.Util.Utils.dipToPx(context.getResources(), (int) context.getResources().getDimension(R.dimen.search_trending_image_item_width))
                                , com.brinefen.keyboard.Util.Utils.dipToPx(context.getResources(), (int) context.getResources().getDimension(R.dimen.search_trending_image_item_height))) {
                            // The load is asynchronous; any earlier load for a recycled view is
                            // cleared before this one starts.
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                finalViewHolder.image.setImageBitmap(resource);
                                finalViewHolder.image.setVisibility(View.VISIBLE);
                            }
                        });
            } else {
                // An empty URL hides the image; a successful load sets it visible later, inside
                // the callback.
                viewHolder.image.setVisibility(View.GONE);
            }
        }

        // -1 means no icon; the text cap is applied only when the icon takes room in the cell.
        final int icon = getHotIconRes(position);
        if(icon == -1) {
            viewHolder.hotIcon.setVisibility(View.GONE);
        } else {
            viewHolder.hotIcon.setImageResource(icon);
            viewHolder.hotIcon.setVisibility(View.VISIBLE);
            if (maxTextWidth > 0) {
                viewHolder.text.setMaxWidth(maxTextWidth);
            }
        }

        // The truncation budget is chosen from visibility at bind time. With both icon and image
        // shown, the base width is used; with only one shown, that element's width is added back;
        // with neither, the keyword is shown whole. An image still loading keeps whatever
        // visibility the recycled or newly inflated view already had.
        if (viewHolder.hotIcon.getVisibility() == View.VISIBLE && viewHolder.image.getVisibility() == View.VISIBLE) {
            String text = ellipsize(getKeyword(position), context.getResources().getInteger(R.integer.search_trending_textview_item_max_width));
            viewHolder.text.setText(text);
        } else if (viewHolder.hotIcon.getVisibility() == View.VISIBLE) {
            String text = ellipsize(getKeyword(position), context.getResources().getInteger(R.integer.search_trending_textview_item_max_width) + context.getResources().getInteger(R.integer.search_trending_icon_item_width));
            viewHolder.text.setText(text);
        } else if (viewHolder.image.getVisibility() == View.VISIBLE) {
            String text = ellipsize(getKeyword(position), context.getResources().getInteger(R.integer.search_trending_textview_item_max_width) + context.getResources().getInteger(R.integer.search_trending_img_item_width));
            viewHolder.text.setText(text);
        } else {
            viewHolder.text.setText(getKeyword(position));
        }

        return convertView;
    }

    private String getKeyword(int position) {
        return getField(position, 0);
    }

    /**
     * Parses the second field as an index into HotWordLevel. A missing or non-numeric field, or an
     * index past the last level, gives -1, as does level none, which falls to the default branch.
     */
    private int getHotIconRes(int position) {
        int icon = -1;
        String strLevel = getField(position, 1);
        if(strLevel != null) {
            try {
                int nLevel = Integer.parseInt(strLevel);
                if(nLevel >= HotWordLevel.values().length) {
                    return -1;
                }
                HotWordLevel level = HotWordLevel.values()[nLevel];
                switch (level) {
                    case high:
                        icon = R.drawable.ic_search_trending_hot_h;
                        break;
                    case middle:
                        icon = R.drawable.ic_search_trending_hot_m;
                        break;
                    case low:
                        icon = R.drawable.ic_search_trending_hot_l;
                        break;
                    default:
                }
            } catch (NumberFormatException e) {

            }
        }

        return icon;
    }

    /**
     * The source defaults to google when the third field is absent, non-numeric or outside the
     * enum's range.
     */
    private TrendingWordSource parseWordSource(int position) {
        TrendingWordSource nSource = TrendingWordSource.google;
        String strSource = getField(position, 2);
        if(strSource != null) {
            try {
                int nLevel = Integer.parseInt(strSource);
                if (nLevel >= 0 && nLevel < TrendingWordSource.values().length) {
                    nSource = TrendingWordSource.values()[nLevel];
                }
            } catch (NumberFormatException e) {

            }
        }

        return nSource;
    }

    /**
     * Maps the on-page position to a list index, wrapping with modulo past the end. It then splits
     * that entry on ":" and returns the requested part, or null when the entry has too few parts.
     * Example: "cats:3:1" gives keyword "cats", level 3 (high) and source 1 (define).
     */
    private String getField(int position, int nField) {
        String ret = null;
        int wordPosition = pageIndex * 10 + position;
        if(wordPosition >= words.size()) {
            wordPosition = wordPosition % words.size();
        }
        if(words.size() > 0) {
            try {
                String[] infos = TextUtils.split(words.get(wordPosition), ":");
                ret = infos[nField];
            } catch(ArrayIndexOutOfBoundsException e) {
                ret = null;
            }
        }

        return ret;
    }

    /**
     * Measures with a fresh default Paint, not the TextView's paint, and reserves room for "..."
     * first. Example: width 100 with a 12-unit ellipsis leaves 88. With characters 10 wide, eight
     * fit (80), but the ninth needs 10 and only 8 remain, so the first eight characters plus "..."
     * are returned.
     */
    private String ellipsize(String text, int width) {
        if(TextUtils.isEmpty(text)) {
            return "";
        }
        Paint textPaint = new Paint();
        float ellipsisWidth = textPaint.measureText("...");
        float availableWidth = width - ellipsisWidth;
        float curWidth = 0;
        char[] charArray = text.toCharArray();
        for(int i = 0; i < charArray.length; i++) {
            float charWidth = textPaint.measureText(charArray, i, 1);
            if(availableWidth - curWidth < charWidth) {
                return text.subSequence(0, i) + "...";
            } else {
                curWidth += charWidth;
            }
        }
        return text;
    }

    private static class TrendingViewHolder {
        ImageView image;
        TextView text;
        ImageView hotIcon;
        /**
         * The last Glide target started for this view, kept so a recycled view can cancel it
         * before loading another image.
         */
        SimpleTarget<Bitmap> imageTarget;
    }

}
