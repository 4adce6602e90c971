/*
 * Supplies an indicator pager with one fragment and one tab title per page. The page count comes
 * from the titles array, and getItem indexes the fragment list with the same position, so the list
 * must hold at least as many fragments as there are titles.
 */
package com.valtador.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.view.IndicatorPagerHelper;

import java.util.List;

/**
 * tab适配器
 */
public class TabPagerAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {

    private List<BaseFragment> fragments = null;
    private String[] titles = null;
    private Context context = null;

    public TabPagerAdapter(FragmentManager fm, Context context, String[] titles, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        this.context = context;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public View getTabView(int position, View convertView, ViewGroup container) {
        // Inflates z_tab_title only when no existing tab view is passed in; a reused view just has
        // its title text replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.z_tab_title, container, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tab_title);
        textView.setText(titles[position]);

        return convertView;
    }

}
