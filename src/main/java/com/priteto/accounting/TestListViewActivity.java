/*
 * Demo screen that shows a place hierarchy of two provinces as a tree list in a popup. onCreate
 * calls init once to build two lists: one with only the root nodes and one with every node in
 * depth-first order. TreeViewAdapter receives both lists. Each call to aa goes through menu_press,
 * which builds a new ListView, adapter, click listener and PopupWindow and drops the popup below
 * the root layout.
 */
package com.priteto.accounting;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.priteto.accounting.androidtreeview.Element;
import com.priteto.accounting.androidtreeview.TreeViewAdapter;
import com.priteto.accounting.androidtreeview.TreeViewItemClickListener;
import com.jalreza.frameworks.bases.BaseActivity;

import java.util.ArrayList;

public class TestListViewActivity extends BaseActivity {
    /**
     * Replaced on every menu_press call, so only the newest popup is held here.
     */
    private PopupWindow menuWindow;
    private LinearLayout rootLayout;
    /**
     * Holds only the root nodes, the ones created with parent -1.
     */
    private ArrayList<Element> elements;
    /**
     * Holds every node, with each parent listed before its children.
     */
    private ArrayList<Element> elementsData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_list_view);
        rootLayout = (LinearLayout) findViewById(R.id.ll);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The lists are built in onCreate so they already exist when any popup is built.
        init();
    }

    @Override
    public void inits() {
        super.inits();
        closeProgressDialog();
    }

    /**
     * Null until the first popup is shown, then true.
     */
    private Boolean menu_display;

    public void menu_press() {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ListView treeview = new ListView(thisContext, null);
        // The adapter gets both lists, and the click listener gets this same adapter instance.
        TreeViewAdapter treeViewAdapter = new TreeViewAdapter(elements,
                elementsData, inflater);
        TreeViewItemClickListener treeViewItemClickListener = new TreeViewItemClickListener(
                treeViewAdapter);

        treeview.setAdapter(treeViewAdapter);
        treeview.setOnItemClickListener(treeViewItemClickListener);
        // MATCH_PARENT for width and height makes the popup fill the space available to it.
        menuWindow = new PopupWindow(treeview,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        menuWindow.setFocusable(true);
        menuWindow.setOutsideTouchable(true);
        menuWindow.update();
        // On older Android versions a popup closes on an outside touch or back press only if it
        // has a background drawable, so an empty BitmapDrawable is set.
        menuWindow.setBackgroundDrawable(new BitmapDrawable());

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // getWidth returns the width passed to the constructor, here MATCH_PARENT, which is -1. In
        // integer division -1 / 2 is 0, so on a 1080-pixel-wide display xPos = 540 - 0 = 540.
        @SuppressWarnings("deprecation")
        int xPos = windowManager.getDefaultDisplay().getWidth() / 2
                - menuWindow.getWidth() / 2;
        Log.i("coder", "xPos:" + xPos);
        // The popup is anchored under rootLayout and shifted right by xPos.
        menuWindow.showAsDropDown(rootLayout, xPos, 0);

        menu_display = true;
    }

    public void aa(View v) {
        menu_press();
    }

    public void back_press() {

    }

    private void init() {
        // The second argument rises by one per nesting level, from 0 for a province to 4 for the
        // deepest node. The third is different for every node. The fourth is the parent's getId
        // value, and -1 marks a root.
        elements = new ArrayList<Element>();
        elementsData = new ArrayList<Element>();
        Element parent1 = new Element("山东省", 0, 0, -1, true, false);
        Element parent2 = new Element("青岛市", 1, 1, parent1.getId(), true, false);
        Element parent3 = new Element("市南区", 2, 2, parent2.getId(), true, false);
        Element ab5 = new Element("香港中路", 3, 30001, parent3.getId(), false,
                false);
        Element parent4 = new Element("烟台市", 1, 4, parent1.getId(), true, false);
        Element ab4 = new Element("芝罘区", 2, 5, parent4.getId(), true, false);
        Element ab6 = new Element("凤凰台街道", 3, 6, ab4.getId(), false, false);
        Element parent5 = new Element("威海市", 1, 7, parent1.getId(), false,
                false);

        Element parent6 = new Element("广东省", 0, 8, -1, true, false);
        Element parent7 = new Element("深圳市", 1, 9, parent6.getId(), true, false);
        Element ab8 = new Element("南山区", 2, 10, parent7.getId(), true, false);
        Element ab9 = new Element("深南大道", 3, 11, ab8.getId(), true, false);
        Element ab10 = new Element("10000号", 4, 12, ab9.getId(), false, false);

        // Only the two provinces go into elements.
        elements.add(parent1);
        elements.add(parent6);

        // Filled in depth-first order with 13 nodes: each node comes after its parent, and a
        // subtree ends before the next sibling of its parent starts.
        elementsData.add(parent1);
        elementsData.add(parent2);
        elementsData.add(parent3);
        elementsData.add(ab5);

        elementsData.add(parent4);
        elementsData.add(ab4);
        elementsData.add(ab6);
        elementsData.add(parent5);

        elementsData.add(parent6);
        elementsData.add(parent7);
        elementsData.add(ab8);
        elementsData.add(ab9);
        elementsData.add(ab10);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.test_list_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
