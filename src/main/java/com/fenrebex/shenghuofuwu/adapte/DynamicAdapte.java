/*
 * Binds each trend row of a list to an inflated item view that shows the poster's avatar,
 * nickname, content and time, a grid of up to nine images, a nested comment list and a
 * comma-joined line of praise nicknames. The five lists passed to the constructor are parallel,
 * and getView reads every one at the same row position, so each must have an entry for every row.
 * A per-row flag in booleans controls whether the ll_zan_pin_bg panel is shown. The click handlers
 * change those flags and call notifyDataSetChanged, which runs getView again to apply them. Image
 * taps fill the static Util.imageViews with the row's image paths before starting SeeaActivity
 * with the tapped index. Taps on ll_pin_bg, ll_zan_bg and on a comment forward the row position to
 * Util.setKeyboard.
 */
package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.activity.SeeaActivity;
import com.fenrebex.shenghuofuwu.bean.CommentBean;
import com.fenrebex.shenghuofuwu.bean.PraiseBean;
import com.fenrebex.shenghuofuwu.bean.TrendBean;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.fenrebex.shenghuofuwu.widget.MyTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row views are cached through the ViewInitialization holder stored in each view's tag, so
 * findViewById runs only when a row view is first inflated and not when a view is recycled.
 */
public class DynamicAdapte extends BaseAdapter {

    private Context mContext;
    private List<TrendBean> list;
    /**
     * One list of image path strings per trend row. Each path is loaded as Util.HOME_HEAD followed
     * by the path, and the switch in getView handles sizes 1 through 9, one ImageView slot per
     * path.
     */
    private List<List<String>> imags;
    /**
     * One comment list per trend row. An empty inner list hides the nested comment ListView for
     * that row, and a non-empty one gets its own DynamicItemAdapte on every bind.
     */
    private List<List<CommentBean>> CommentBeans;
    /**
     * One praise list per trend row. Only the nicknames are read, and they are joined with commas
     * for tv_dynamic_zan.
     */
    private List<List<PraiseBean>> PraiseBeans;
    /**
     * Expanded flag for each row's ll_zan_pin_bg panel, all false at construction. Every handler
     * that sets a flag to true first clears all the others, so at most one row is open at any
     * time. Its size is fixed from list.size() when the adapter is built, so the row count must
     * still match it whenever getView or a click handler indexes it.
     */
    private List<Boolean> booleans;

    /**
     * Keeps the caller's list references rather than copies, so changes the caller makes to them
     * show up after the next notifyDataSetChanged. booleans is the only list this adapter creates
     * itself.
     */
    public DynamicAdapte(Context context, List<TrendBean> list, List<List<String>> imags, List<List<CommentBean>> CommentBeans, List<List<PraiseBean>> PraiseBeans) {
        this.mContext = context;
        this.list = list;
        this.imags = imags;
        this.CommentBeans = CommentBeans;
        this.PraiseBeans = PraiseBeans;
        booleans = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            booleans.add(false);
        }
    }

    @Override
    public int getCount() {
        // Row count comes from list alone. imags, CommentBeans and PraiseBeans are indexed with
        // the same positions without any size check.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are stable only while rows are not
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewInitialization holder;
        if (convertView == null) {
            holder = new ViewInitialization();
            // Inflating with a null parent means the layout_ attributes on the item layout's root
            // are not applied, and the ListView supplies default params for the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_dynamic_list_item, null);
            holder.iv_dynamic_list_itme_icon = convertView.findViewById(R.id.iv_dynamic_list_itme_icon);
            holder.tv_dynamic_list_itme_name = convertView.findViewById(R.id.tv_dynamic_list_itme_name);
            holder.tv_dynamic_list_itme_title = convertView.findViewById(R.id.tv_dynamic_list_itme_title);
            holder.tv_dynamic_list_itme_address = convertView.findViewById(R.id.tv_dynamic_list_itme_address);
            holder.tv_dynamic_list_itme_time = convertView.findViewById(R.id.tv_dynamic_list_itme_time);
            holder.ll_dynamic_list_item_image_bg = convertView.findViewById(R.id.ll_dynamic_list_item_image_bg);
            holder.ll_dynamic_list_item_image1 = convertView.findViewById(R.id.ll_dynamic_list_item_image1);
            holder.ll_dynamic_list_item_image2 = convertView.findViewById(R.id.ll_dynamic_list_item_image2);
            holder.ll_dynamic_list_item_image3 = convertView.findViewById(R.id.ll_dynamic_list_item_image3);
            holder.ll_zan_bg = convertView.findViewById(R.id.ll_zan_bg);
            holder.iv_iamg1 = convertView.findViewById(R.id.iv_iamg1);
            holder.iv_iamg2 = convertView.findViewById(R.id.iv_iamg2);
            holder.iv_iamg3 = convertView.findViewById(R.id.iv_iamg3);
            holder.iv_iamg4 = convertView.findViewById(R.id.iv_iamg4);
            holder.iv_iamg5 = convertView.findViewById(R.id.iv_iamg5);
            holder.iv_iamg6 = convertView.findViewById(R.id.iv_iamg6);
            holder.iv_iamg7 = convertView.findViewById(R.id.iv_iamg7);
            holder.iv_iamg8 = convertView.findViewById(R.id.iv_iamg8);
            holder.iv_iamg9 = convertView.findViewById(R.id.iv_iamg9);
            holder.tv_dynamic_zan = convertView.findViewById(R.id.tv_dynamic_zan);
            holder.ll_zan_pin_bg = convertView.findViewById(R.id.ll_zan_pin_bg);
            holder.rl_home_bg = convertView.findViewById(R.id.rl_home_bg);
            holder.rl_xiaoxi_bg = convertView.findViewById(R.id.rl_xiaoxi_bg);
            holder.lv_pinlun = convertView.findViewById(R.id.lv_pinlun);
            holder.iv_zan_icon_bg = convertView.findViewById(R.id.iv_zan_icon_bg);
            holder.v_zan_xian = convertView.findViewById(R.id.v_zan_xian);
            holder.rl_pinglun_bg = convertView.findViewById(R.id.rl_pinglun_bg);
            holder.ll_pin_bg = convertView.findViewById(R.id.ll_pin_bg);
            // The holder is stored as the tag so that a recycled convertView can hand back its
            // views through getTag.
            convertView.setTag(holder);
        } else {
            holder = (ViewInitialization) convertView.getTag();
        }
        // Listeners are attached on every bind and not only at inflation, so a recycled view
        // captures the current position instead of the row it was first created for.
        holder.ll_pin_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this row's panel before calling Util.setKeyboard with empty strings and 1
                // as the fifth argument, and notifyDataSetChanged then rebinds the row so the
                // panel goes GONE.
                booleans.set(position, false);
                Util.setKeyboard(position, "", "", "", 1, "");
                notifyDataSetChanged();
            }
        });
        // Mirrors the ll_pin_bg handler, but passes 0 instead of 1 as the fifth argument to
        // Util.setKeyboard.
        holder.ll_zan_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                booleans.set(position, false);
                Util.setKeyboard(position, "", "", "", 0, "");
                notifyDataSetChanged();
            }
        });
        // Each image handler replaces Util.imageViews with a fresh list holding this row's paths
        // and then starts SeeaActivity. The list must be filled before startActivity because the
        // activity gets only the index extra, a string from "0" to "8". The slot number matches
        // the path index because case n in the switch loads path i into iv_iamg(i+1). For example,
        // tapping iv_iamg5 in a row with six images sends "4", and imags.get(position).get(4) is
        // the path that was loaded into that slot.
        holder.iv_iamg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.imageViews = new ArrayList<>();
                Util.imageViews.addAll(imags.get(position));
                mContext.startActivity(new Intent(mContext, SeeaActivity.class).putExtra("index", "0"));
            }
        });
        holder.iv_iamg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.imageViews = new ArrayList<>();
                Util.imageViews.addAll(imags.get(position));
                mContext.startActivity(new Intent(mContext, SeeaActivity.class).putExtra("index", "1"));
            }
        });
        holder.iv_iamg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.imageViews = new ArrayList<>();
                Util.imageViews.addAll(imags.get(position));
                mContext.startActivity(new Intent(mContext, SeeaActivity.class).putExtra("index", "2"));
            }
        });
        holder.iv_iamg4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.imageViews = new ArrayList<>();
                Util.imageViews.addAll(imags.get(position));
                mContext.startActivity(new Intent(mContext, SeeaActivity.class).putExtra("index", "3"));
            }
        });
        holder.iv_iamg5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.imageViews = new ArrayList<>();
                Util.imageViews.addAll(imags.get(position));
                mContext.startActivity(new Intent(mContext, SeeaActivity.class).putExtra("index", "4"));
            }
        });
        holder.iv_iamg6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.imageViews = new ArrayList<>();
                Util.imageViews.addAll(imags.get(position));
                mContext.startActivity(new Intent(mContext, SeeaActivity.class).putExtra("index", "5"));
            }
        });
        holder.iv_iamg7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.imageViews = new ArrayList<>();
                Util.imageViews.addAll(imags.get(position));
                mContext.startActivity(new Intent(mContext, SeeaActivity.class).putExtra("index", "6"));
            }
        });
        holder.iv_iamg8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.imageViews = new ArrayList<>();
                Util.imageViews.addAll(imags.get(position));
                mContext.startActivity(new Intent(mContext, SeeaActivity.class).putExtra("index", "7"));
            }
        });
        // The last slot sends "8", and that slot is shown only when the row has exactly nine
        // images.
        holder.iv_iamg9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.imageViews = new ArrayList<>();
                Util.imageViews.addAll(imags.get(position));
                mContext.startActivity(new Intent(mContext, SeeaActivity.class).putExtra("index", "8"));
            }
        });

        // Applies the expanded flag for this row. A click handler that changes the flags causes
        // this to run again through notifyDataSetChanged.
        if (!booleans.get(position)) {
            holder.ll_zan_pin_bg.setVisibility(View.GONE);
        } else {
            holder.ll_zan_pin_bg.setVisibility(View.VISIBLE);
        }

        // An empty comment list hides the nested ListView. v_zan_xian is hidden here too, but the
        // block at the end of the praise section sets it again, so that block decides its final
        // state.
        if (CommentBeans.get(position).size() == 0) {
            holder.lv_pinlun.setVisibility(View.GONE);
            holder.v_zan_xian.setVisibility(View.GONE);
        } else {
            holder.lv_pinlun.setVisibility(View.VISIBLE);
            // A new DynamicItemAdapte is created for each bind, so the nested list always shows
            // the comments of the row now bound to this recycled view.
            DynamicItemAdapte dynamicAdapte = new DynamicItemAdapte(mContext, CommentBeans.get(position));
            holder.lv_pinlun.setAdapter(dynamicAdapte);
            // Must run after setAdapter because it measures through the adapter. It sizes the
            // nested list to the full height of all its rows so that every comment is laid out
            // inside the outer row.
            setListViewHeight(holder.lv_pinlun);
        }

        // Set whether or not the comment list is visible. It reads CommentBeans when the tap
        // happens, so it uses the current comment at commentPosition, not a copy taken at bind
        // time.
        holder.lv_pinlun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int commentPosition, long id) {
                Log.e("aaa", "===");
                // position is the outer trend row and commentPosition the tapped comment in that row's
                // list. The nickname is passed twice, along with 1 as the mode argument.
                Util.setKeyboard(position,
                        CommentBeans.get(position).get(commentPosition).getUser_nickname(),
                        CommentBeans.get(position).get(commentPosition).getBe_user_id(),
                        CommentBeans.get(position).get(commentPosition).getUser_nickname(),
                        1,
                        CommentBeans.get(position).get(commentPosition).getTrend_user_id());
            }
        });

        // With no praises, the nickname text, its icon and v_zan_xian are all hidden. Otherwise
        // all three are shown and the joined nicknames are built.
        if (PraiseBeans.get(position).size() == 0) {
            holder.tv_dynamic_zan.setVisibility(View.GONE);
            holder.v_zan_xian.setVisibility(View.GONE);
            holder.iv_zan_icon_bg.setVisibility(View.GONE);
        } else {
            holder.tv_dynamic_zan.setVisibility(View.VISIBLE);
            holder.v_zan_xian.setVisibility(View.VISIBLE);
            holder.iv_zan_icon_bg.setVisibility(View.VISIBLE);
            String nicknames = "";
            int count = 0;
            // Adds a comma after every nickname except the last. For the nicknames A, Bo and C,
            // the loop appends "A,", then "Bo,", then "C", which gives "A,Bo,C". A single nickname
            // produces no comma, and a null nickname is concatenated as the text "null".
            for (int i = 0; i < PraiseBeans.get(position).size(); i++) {
                if (i != PraiseBeans.get(position).size() - 1) {
                    count = count + 1 + String.valueOf(PraiseBeans.get(position).get(i).getUser_nickname()).length();
                    nicknames = nicknames + PraiseBeans.get(position).get(i).getUser_nickname() + ",";
                } else {
                    nicknames = nicknames + PraiseBeans.get(position).get(i).getUser_nickname();
                }
            }
            Log.e("===", nicknames);
            // The joined string and "," as the separator are handed to MyTextView together with
            // Color.BLACK. The fixed comma must stay in step with the separator used in the loop
            // above.
            holder.tv_dynamic_zan.setSpecifiedTextsColor(nicknames, ",", Color.BLACK);
        }

        // Runs after the comment and praise blocks, so it has the last word on v_zan_xian. The
        // line is visible whenever either list is non-empty, and rl_pinglun_bg is hidden only when
        // both lists are empty. For example, with 0 comments and 2 praises, the comment block
        // hides v_zan_xian, the praise block shows it, and this block keeps it visible.
        if (CommentBeans.get(position).size() == 0 && PraiseBeans.get(position).size() == 0) {
            holder.rl_pinglun_bg.setVisibility(View.GONE);
            holder.v_zan_xian.setVisibility(View.GONE);
        } else {
            holder.v_zan_xian.setVisibility(View.VISIBLE);
            holder.rl_pinglun_bg.setVisibility(View.VISIBLE);
        }

        // Toggles this row's panel. An open row is closed on its own; a closed row is opened and
        // every other row is closed, which keeps at most one panel open. For example, flags
        // [false, true, false] become [true, false, false] after tapping row 0, and [false, false,
        // false] after tapping row 0 again.
        holder.rl_xiaoxi_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (booleans.get(position)) {
                    booleans.set(position, false);
                } else {
                    for (int i = 0; i < booleans.size(); i++) {
                        if (i == position) {
                            booleans.set(position, true);
                        } else {
                            booleans.set(i, false);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        });

        // Closes the panels of all rows, not only this one, and then rebinds the list.
        holder.rl_home_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)  {
                for (int i = 0; i < booleans.size(); i++) {
                    booleans.set(i, false);
                }
                notifyDataSetChanged();
            }
        });

        // Avatar and grid images are all loaded the same way: the Util.HOME_HEAD prefix plus the
        // stored path, centre-cropped into the view, with the tupianth drawable shown when the
        // load fails.
        Glide.with(mContext).load(Util.HOME_HEAD + list.get(position).getUser_head_img())
                .error(R.mipmap.tupianth)
                .centerCrop()
                .into(holder.iv_dynamic_list_itme_icon);
        holder.tv_dynamic_list_itme_name.setText(list.get(position).getUser_nickname());
        holder.tv_dynamic_list_itme_title.setText(list.get(position).getTrend_content());
        holder.tv_dynamic_list_itme_time.setText(list.get(position).getCreate_time());
        // The grid is shown only when the row has at least one image. The cases turn
        // ll_dynamic_list_item_image2 on from four images and ll_dynamic_list_item_image3 on from
        // seven. iv_iamg1, iv_iamg4 and iv_iamg7 never have their visibility set here, so they
        // keep the visibility from the layout and are hidden only through their containers.
        if (imags.get(position).size() > 0) {
            holder.ll_dynamic_list_item_image_bg.setVisibility(View.VISIBLE);
            switch (imags.get(position).size()) {
                case 1:
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(0))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg1);
                    // GONE takes iv_iamg2 out of the layout, while INVISIBLE keeps the space that
                    // iv_iamg3 occupies, so the two unused slots in this case affect the spacing
                    // differently.
                    holder.iv_iamg2.setVisibility(View.GONE);
                    holder.iv_iamg3.setVisibility(View.INVISIBLE);
                    holder.ll_dynamic_list_item_image2.setVisibility(View.GONE);
                    holder.ll_dynamic_list_item_image3.setVisibility(View.GONE);
                    break;
                case 2:
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(0))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg1);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(1))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg2);
                    // iv_iamg2 is made visible again explicitly because a recycled view may come
                    // from a one-image row that set it to GONE.
                    holder.iv_iamg2.setVisibility(View.VISIBLE);
                    holder.iv_iamg3.setVisibility(View.INVISIBLE);
                    holder.ll_dynamic_list_item_image2.setVisibility(View.GONE);
                    holder.ll_dynamic_list_item_image3.setVisibility(View.GONE);
                    break;
                case 3:
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(0))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg1);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(1))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg2);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(2))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg3);
                    holder.iv_iamg2.setVisibility(View.VISIBLE);
                    holder.iv_iamg3.setVisibility(View.VISIBLE);
                    holder.ll_dynamic_list_item_image2.setVisibility(View.GONE);
                    holder.ll_dynamic_list_item_image3.setVisibility(View.GONE);
                    break;
                case 4:
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(0))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg1);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(1))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg2);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(2))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg3);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(3))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg4);
                    holder.iv_iamg2.setVisibility(View.VISIBLE);
                    holder.iv_iamg3.setVisibility(View.VISIBLE);
                    // INVISIBLE here keeps the two unused slots taking up space next to iv_iamg4.
                    // Slots that are not loaded in a case may still hold an image from an earlier
                    // row, but they are not visible.
                    holder.iv_iamg5.setVisibility(View.INVISIBLE);
                    holder.iv_iamg6.setVisibility(View.INVISIBLE);
                    holder.ll_dynamic_list_item_image2.setVisibility(View.VISIBLE);
                    holder.ll_dynamic_list_item_image3.setVisibility(View.GONE);
                    break;
                case 5:
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(0))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg1);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(1))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg2);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(2))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg3);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(3))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg4);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(4))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg5);
                    holder.iv_iamg2.setVisibility(View.VISIBLE);
                    holder.iv_iamg3.setVisibility(View.VISIBLE);
                    holder.iv_iamg5.setVisibility(View.VISIBLE);
                    holder.iv_iamg6.setVisibility(View.INVISIBLE);
                    holder.ll_dynamic_list_item_image2.setVisibility(View.VISIBLE);
                    holder.ll_dynamic_list_item_image3.setVisibility(View.GONE);
                    break;
                case 6:
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(0))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg1);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(1))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg2);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(2))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg3);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(3))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg4);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(4))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg5);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(5))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg6);
                    holder.iv_iamg2.setVisibility(View.VISIBLE);
                    holder.iv_iamg3.setVisibility(View.VISIBLE);
                    holder.iv_iamg5.setVisibility(View.VISIBLE);
                    holder.iv_iamg6.setVisibility(View.VISIBLE);
                    holder.ll_dynamic_list_item_image2.setVisibility(View.VISIBLE);
                    holder.ll_dynamic_list_item_image3.setVisibility(View.GONE);
                    break;
                case 7:
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(0))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg1);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(1))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg2);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(2))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg3);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(3))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg4);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(4))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg5);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(5))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg6);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(6))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg7);
                    holder.iv_iamg2.setVisibility(View.VISIBLE);
                    holder.iv_iamg3.setVisibility(View.VISIBLE);
                    holder.iv_iamg5.setVisibility(View.VISIBLE);
                    holder.iv_iamg6.setVisibility(View.VISIBLE);
                    // With seven images the third row shows only iv_iamg7, and the two slots after
                    // it are kept as invisible space.
                    holder.iv_iamg8.setVisibility(View.INVISIBLE);
                    holder.iv_iamg9.setVisibility(View.INVISIBLE);
                    holder.ll_dynamic_list_item_image2.setVisibility(View.VISIBLE);
                    holder.ll_dynamic_list_item_image3.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(0))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg1);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(1))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg2);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(2))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg3);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(3))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg4);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(4))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg5);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(5))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg6);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(6))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg7);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(7))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg8);
                    holder.iv_iamg2.setVisibility(View.VISIBLE);
                    holder.iv_iamg3.setVisibility(View.VISIBLE);
                    holder.iv_iamg5.setVisibility(View.VISIBLE);
                    holder.iv_iamg6.setVisibility(View.VISIBLE);
                    holder.iv_iamg8.setVisibility(View.VISIBLE);
                    holder.iv_iamg9.setVisibility(View.INVISIBLE);
                    holder.ll_dynamic_list_item_image2.setVisibility(View.VISIBLE);
                    holder.ll_dynamic_list_item_image3.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(0))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg1);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(1))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg2);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(2))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg3);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(3))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg4);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(4))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg5);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(5))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg6);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(6))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg7);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(7))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg8);
                    Glide.with(mContext).load(Util.HOME_HEAD + imags.get(position).get(8))
                            .error(R.mipmap.tupianth)
                            .centerCrop()
                            .into(holder.iv_iamg9);
                    // Nine images fill every slot, so each one that an earlier case might have
                    // hidden is made visible again.
                    holder.iv_iamg2.setVisibility(View.VISIBLE);
                    holder.iv_iamg3.setVisibility(View.VISIBLE);
                    holder.iv_iamg5.setVisibility(View.VISIBLE);
                    holder.iv_iamg6.setVisibility(View.VISIBLE);
                    holder.iv_iamg8.setVisibility(View.VISIBLE);
                    holder.iv_iamg9.setVisibility(View.VISIBLE);
                    holder.ll_dynamic_list_item_image2.setVisibility(View.VISIBLE);
                    holder.ll_dynamic_list_item_image3.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // With no images the whole grid is hidden and the switch is skipped, so the slots keep
            // whatever they showed before, out of sight.
            holder.ll_dynamic_list_item_image_bg.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 设置ListView的高度
     *
     * @param listView
     */
    public void setListViewHeight(ListView listView) {
        // Works only after an adapter has been set, and with no adapter it does nothing. In this
        // file it is called only for a non-empty comment list, so the count is at least 1 and the
        // divider term below is never negative.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // Builds a fresh row view for each item, with no recycled view, purely to measure
                // it. These views are discarded and never attached to the list.
                View listItem = listAdapter.getView(i, null, listView);
                // Passing 0 for both specs means MeasureSpec.UNSPECIFIED with size 0, so each row
                // reports the height it wants with no limit from the parent.
                listItem.measure(0, 0); // 计算子项View 的宽高
                Log.e("=====", listItem.getMeasuredHeight() + "");
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Adds one divider between each pair of rows, which is count minus 1 dividers. For
            // example, three rows measuring 40 px each with a 2 px divider give 120 + 2 × 2 = 124
            // px.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    /**
     * Holds the views of one inflated row. getView creates one per new row view, stores it as the
     * view's tag and reads it back for recycled views, so its fields are assigned only when the
     * row is inflated.
     */
    public class ViewInitialization {
        private ImageView iv_dynamic_list_itme_icon;
        private TextView tv_dynamic_list_itme_name;
        private TextView tv_dynamic_list_itme_title;
        private TextView tv_dynamic_list_itme_address;
        private TextView tv_dynamic_list_itme_time;
        private LinearLayout ll_dynamic_list_item_image_bg;
        private LinearLayout ll_dynamic_list_item_image1;
        private LinearLayout ll_dynamic_list_item_image2;
        private LinearLayout ll_dynamic_list_item_image3;
        private ImageView iv_iamg1;
        private ImageView iv_iamg2;
        private ImageView iv_iamg3;
        private ImageView iv_iamg4;
        private ImageView iv_iamg5;
        private ImageView iv_iamg6;
        private ImageView iv_iamg7;
        private ImageView iv_iamg8;
        private ImageView iv_iamg9;
        private LinearLayout ll_zan_bg;
        private MyTextView tv_dynamic_zan;
        private LinearLayout ll_zan_pin_bg;
        private RelativeLayout rl_home_bg;
        private RelativeLayout rl_xiaoxi_bg;
        private ListView lv_pinlun;
        private ImageView iv_zan_icon_bg;
        private View v_zan_xian;
        private RelativeLayout rl_pinglun_bg;
        private LinearLayout ll_pin_bg;
    }
}
