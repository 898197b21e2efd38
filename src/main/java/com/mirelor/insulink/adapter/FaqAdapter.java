/*
 * Lists FAQ questions as expandable rows, where a tap on a row's title or on its answer area
 * toggles the answer. Expansion state is kept in expandedPositions, keyed by the row position that
 * is stored as the answer layout's tag. getView reapplies that state to every row, so recycled
 * views show the right state. For type 2 the answer comes from the faq_arr_content string array;
 * for any other type it is filled with fixed guide tips and images chosen by position.
 */
package com.mirelor.insulink.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;

import java.util.HashSet;
import java.util.Set;

public class FaqAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Read from resources in the constructor; with type 2 it needs at least as many entries as
     * questions, because it is indexed by row position.
     */
    private String[] answers;
    String[] questions;
    private int type = 0;
    /**
     * Positions of the rows whose answer is open; toggleAnswer edits this set and getView reads
     * it.
     */
    private Set<Integer> expandedPositions = new HashSet<Integer>();

    public FaqAdapter(Context context, String[] questions, int type) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.questions = questions;
        this.type = type;
        answers = context.getResources().getStringArray(
                R.array.faq_arr_content);
    }

    // Shows or hides the answer and recolors the question title accordingly
    final void toggleAnswer(LinearLayout contentLayout, TextView title) {
        // isShown also requires every ancestor to be visible, so a row that is not attached to a
        // visible parent counts as collapsed.
        if (contentLayout.isShown()) {
            contentLayout.setVisibility(View.GONE);
            title.setTextColor(context.getResources().getColor(R.color.RGB_4A89DC));
            // The tag is the boxed Integer set in getView, so remove matches the stored position.
            expandedPositions.remove(contentLayout.getTag());
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            title.setTextColor(context.getResources().getColor(R.color.RGB_000000));
            expandedPositions.add((Integer) contentLayout.getTag());
        }
        // Redraws the list so that getView reapplies the state from expandedPositions to every
        // row.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return questions.length;
    }

    @Override
    public Object getItem(int position) {
        return questions[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // A new row has its child views looked up once and cached in a ViewHolder tag; a recycled
        // row reuses that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.insulink_question_item, null);
            holder.title = (TextView) view
                    .findViewById(R.id.title);
            holder.tip1Text = (TextView) view
                    .findViewById(R.id.content_tip1);
            holder.tip2Text = (TextView) view
                    .findViewById(R.id.content_tip2);
            holder.tip3Text = (TextView) view
                    .findViewById(R.id.content_tip3);
            holder.image1 = (ImageView) view
                    .findViewById(R.id.image1);
            holder.image2 = (ImageView) view
                    .findViewById(R.id.image2);
            holder.image3 = (ImageView) view
                    .findViewById(R.id.image3);
            holder.contentLayout = (LinearLayout) view
                    .findViewById(R.id.content_layout);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        if (type != 2)
        {
            // The tips and the first two images are cleared first because a recycled row may still
            // hold another position's content; positions from 7 on keep these blank.
            holder.tip1Text.setText("");
            holder.tip2Text.setText("");
            holder.tip3Text.setText("");
            holder.image1.setImageDrawable(null);
            holder.image2.setImageDrawable(null);
            // Each guide position from 0 to 6 has its own mix of tips and images; position 3 fills
            // three tips and two images.
            if (position == 0)
            {
                holder.tip1Text.setText(context.getString(R.string.insulinK_GuideTips1));
                holder.image1
                        .setImageResource(R.drawable.tip1);
            }
            else if (position == 1)
            {
                holder.tip1Text.setText(context.getString(R.string.insulinK_GuideTips2));
                holder.image1
                        .setImageResource(R.drawable.tip2);
            }
            else if (position == 2)
            {
                holder.tip1Text.setText(context.getString(R.string.insulinK_GuideTips31));
                holder.tip2Text.setText(context.getString(R.string.insulinK_GuideTips32));
                holder.image2
                        .setImageResource(R.drawable.tip3);
            }
            else if (position == 3)
            {
                holder.tip1Text.setText(context.getString(R.string.insulinK_GuideTips41));
                holder.tip2Text.setText(context.getString(R.string.insulinK_GuideTips42));
                holder.tip3Text.setText(context.getString(R.string.insulinK_GuideTips43));
                holder.image1.setImageResource(R.drawable.tip4_2);
                holder.image2.setImageResource(R.drawable.tip4_1);
            }
            else if (position == 4)
            {
                holder.tip1Text.setText(context.getString(R.string.insulinK_GuideTips5));
                holder.image1
                        .setImageResource(R.drawable.tip5);
            }
            else if (position == 5)
            {
                holder.tip1Text.setText(context.getString(R.string.insulinK_GuideTips6));
            }
            else if (position == 6)
            {
                holder.tip1Text.setText(context.getString(R.string.insulinK_GuideTips7));
            }
        }
        else
        {
            holder.tip1Text.setText(answers[position]);
        }
        holder.title.setOnClickListener(new FaqTitleClickListener(this, holder));
        holder.contentLayout.setOnClickListener(new FaqLayoutClickListener(this, holder));
        holder.title.setText(questions[position]);
        // Tagging the answer layout with its position lets toggleAnswer record which row was
        // tapped.
        holder.contentLayout.setTag(position);
        // Open rows use RGB_000000 for the title and closed rows use RGB_4A89DC, the same colors
        // that toggleAnswer applies.
        if (expandedPositions.contains(position)) {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.title.setTextColor(context.getResources().getColor(R.color.RGB_000000));
        } else {
            holder.contentLayout.setVisibility(View.GONE);
            holder.title.setTextColor(context.getResources().getColor(R.color.RGB_4A89DC));
        }
        return view;
    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    class ViewHolder {
        TextView title;
        TextView tip1Text;
        TextView tip2Text;
        TextView tip3Text;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        LinearLayout contentLayout;
    }
}
