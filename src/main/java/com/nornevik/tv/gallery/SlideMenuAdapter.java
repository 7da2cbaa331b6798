/*
 * Adapter for the slide screen's fixed three-row menu, in the order slide, delete, back. Row texts
 * come from the menu_list string array and icons from three drawables. getView inflates a row only
 * when none is recycled and keeps its views in a MenuItemHolder tag.
 */
package com.nornevik.tv.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornevik.tv.R;

class SlideMenuAdapter extends BaseAdapter
{
  final ImageSlideActivity activity;
  private LayoutInflater inflater;
  /**
   * Indexed by row position and filled in the constructor.
   */
  private int[] menuIcons = { 0, 0, 0 };
  private String[] menuTexts;

  public SlideMenuAdapter(ImageSlideActivity activity, Context context)
  {
    this.activity = activity;
    this.inflater = LayoutInflater.from(context);
    // menu_list needs at least three entries, or getView throws for the higher positions.
    this.menuTexts = activity.getResources().getStringArray(R.array.menu_list);
    this.menuIcons[0] = R.drawable.menu_icon_slide;
    this.menuIcons[1] = R.drawable.menu_icon_del;
    this.menuIcons[2] = R.drawable.menu_icon_back;
  }

  public int getCount()
  {
    // Fixed at three, the length of menuIcons.
    return 3;
  }

  public Object getItem(int paramInt)
  {
    // The item is just its position boxed as an Integer.
    return Integer.valueOf(paramInt);
  }

  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    MenuItemHolder localMenuItemHolder;
    if (paramView == null)
    {
      paramView = this.inflater.inflate(R.layout.slide_menu_list_item, null);
      localMenuItemHolder = new MenuItemHolder(this);
      localMenuItemHolder.text = ((TextView)paramView.findViewById(R.id.menu_text));
      localMenuItemHolder.icon = ((ImageView)paramView.findViewById(R.id.menu_icon));
      paramView.setTag(localMenuItemHolder);
    }
    else
    {
      localMenuItemHolder = (MenuItemHolder)paramView.getTag();
    }
    localMenuItemHolder.text.setText(this.menuTexts[paramInt]);
    // Icons are set as the background resource, not the image source.
    localMenuItemHolder.icon.setBackgroundResource(this.menuIcons[paramInt]);
    return paramView;
  }
}
