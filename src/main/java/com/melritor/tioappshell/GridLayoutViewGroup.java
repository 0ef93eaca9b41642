/*
 * Lays children out in a grid of colums columns (4 by default) with fixed horizontal and vertical
 * gaps. initWH derives one cell width from the offered width. It takes one cell height, shared by
 * every child, from the square setting or from measuring the first child. measureNow then measures
 * each child exactly to its cell or to its span, read from a view tag set by setViewColums. Unless
 * measureAuto is true, onMeasure reuses the cached w and h once w is positive, so later changes
 * need measureNow; onLayout places cells row by row with the same rows, w_child and h_child.
 */
package com.melritor.tioappshell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 网格布局,按列数排列子view,子view可通过setViewColums占用多列
 *
 * 调用顺序  onMeasure() -> measureNow()  ->   initWH()
 */
public class GridLayoutViewGroup extends ViewGroup {

    /**
     * Cell width in px, set in initWH and used for every position in onLayout.
     */
    public int w_child;//单个子view的宽度
    int h_child;
    /**
     * rows is recomputed in initWH; colums is a divisor there, so it must be positive.
     */
    int rows, colums = 4;
    /**
     * Last specs handed to onMeasure, kept so measureNow can run outside it; before the first
     * onMeasure they are 0, which gives a width of 0.
     */
    int widthMeasureSpec;
    int heightMeasureSpec;
    boolean measureAuto = false;//是否要自动onmeasure,因为这个计算确实太频繁了,尤其是填充孩子前和填充孩子后
    boolean childIsSquare = false;
    int space_h = 0, space_v = 0;//横向和竖向的间隔

    boolean manulChildWidth = false;//是否要手动的控制子view的宽度
    /**
     * Must be non-zero whenever manulChildWidth is true, because initWH divides by it.
     */
    int manulDividNum;//手动控制子view的宽度时,可用宽度的等分数

    public GridLayoutViewGroup(Context context) {
        super(context);
    }

    public GridLayoutViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChildIsSquare() {
        return childIsSquare;
    }

    /**
     * 设置子view是否是宽高一样的
     *
     * @param childIsSquare
     */
    public void setChildIsSquare(boolean childIsSquare) {
        this.childIsSquare = childIsSquare;
    }


    public boolean isManulChildWidth() {
        return manulChildWidth;
    }

    //设置子view也要求控制宽度
    public void setManulChildWidth(boolean manulChildWidth) {
        this.manulChildWidth = manulChildWidth;
    }

    public int getManulDividNum() {
        return manulDividNum;
    }

    //设置子view的宽度占比例
    public void setManulDividNum(int manulDividNum) {
        this.manulDividNum = manulDividNum;
    }

    /**
     * Cached measured size; a positive w is what lets onMeasure skip measuring.
     */
    int w = 0, h = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no children the grid is 0 by 0, and the cached w and h stay as they were.
        if (getChildCount() < 1) {
            setMeasuredDimension(0, 0);
            return;
        }
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;


        if (!isMeasureAuto() && w > 0) {
            setMeasuredDimension(w, h);
        } else {
            measureNow();
        }
    }


    public void measureNow() {
        initWH(widthMeasureSpec, heightMeasureSpec);
        int wm = MeasureSpec.makeMeasureSpec(w_child, MeasureSpec.EXACTLY);
        int hm = MeasureSpec.makeMeasureSpec(h_child, MeasureSpec.EXACTLY);
        // Children are measured with the parent's specs first, then measured again exactly, so the
        // exact pass decides their size. A span of n gets n times w_child, without the gaps
        // between cells, which is the same width onLayout gives it.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            int colums_zhanyong = getViewColums(getChildAt(i));
            if (colums_zhanyong > 1) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w_child * colums_zhanyong, MeasureSpec.EXACTLY), hm);
            } else {
                getChildAt(i).measure(wm, hm);
            }
        }
        setMeasuredDimension(w, h);
    }


    public void initWH(int widthMeasureSpec, int heightMeasureSpec) {
        w = MeasureSpec.getSize(widthMeasureSpec);

        //重新计算行数
        int temChildCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            int colums_zhanyong = getViewColums(getChildAt(i));
            int colum = temChildCount % colums;
            if (colum > 0 && colum + colums_zhanyong > colums) {//放不下的跨列子view换到下一行,本行剩下的格子空着
                temChildCount += colums - colum;
            }
            temChildCount += colums_zhanyong;
        }
        // Rows come from cells, where a child spanning n columns counts as n, and a span that does
        // not fit in the rest of a row leaves those cells empty, as onLayout does. For example, 5
        // children with one spanning 2 make 6 cells, which is 2 rows at 4 columns; 3 children, one
        // spanning 2, then 3 more make 3 + 1 empty + 2 + 3 = 9 cells, which is 3 rows.
        rows = (temChildCount % colums == 0) ? temChildCount / colums : (temChildCount / colums) + 1;

        //统计好行数后,开始测量宽度
        if (manulChildWidth) {//手动计算宽高
            // Usable width is w minus colums - 1 gaps. For example, w 1080, 4 columns and space_h
            // 12 give (1080 - 36) / 4 = 261. In manual mode the same width is split by
            // manulDividNum instead, so cells no longer fill exactly colums columns.
            w_child = (w - (colums - 1) * space_h) / manulDividNum;
        } else {
            w_child = (w - (colums - 1) * space_h) / colums;
        }
        //对单个子view进行约束
        if (getChildCount() > 0) {
            if (isChildIsSquare()) {//如果需要正方形,就直接 = w_child
                h_child = w_child;
            } else {
                //先用不限高度的方式测量第一个子view,测不出合适的高度再换成Exactly模式
                getChildAt(0).measure(MeasureSpec.makeMeasureSpec(w_child, widthMeasureSpec), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                h_child = getChildAt(0).getMeasuredHeight();//先自动模式试试，能不能测量出来
                // An unbounded measurement over 1000 px is treated as unusable, and the first
                // child is measured again with an exact height of 0.
                if (h_child > 1000) {//如果自动模式测量出来大于1000
                    getChildAt(0).measure(MeasureSpec.makeMeasureSpec(w_child, widthMeasureSpec), MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
                    h_child = getChildAt(0).getMeasuredHeight();//再测一把
                }

                // A height that is still not positive, or is over 1000, falls back to a square
                // cell.
                if (h_child <= 0 || h_child > 1000) {//如果还是测量不出合适的高度,直接h_child=w_child
                    h_child = w_child;
                }
            }
        }
        // Example: 2 rows of 261 px with space_v 12 give 2 * 261 + 12 = 534.
        h = rows * h_child + (rows - 1) * space_v;
    }

    //设置子view的所占列数 如果没设置,默认为1
    public void setViewColums(View view, int numCloums) {
        if (view != null) {
            // Read back by getViewColums during measure and layout, so it must be set before the
            // next measure. A span must not exceed colums, or onLayout never places that child nor
            // any child after it.
            view.setTag(R.id.tag_view_hold_column_num, numCloums);
        }
    }

    //获取子view的所占列数, 如果没有设置, 默认为1
    public int getViewColums(View view) {
        if (view == null) {
            return 1;
        }
        Object object = view.getTag(R.id.tag_view_hold_column_num);
        // Any tag that is not an Integer counts as 1.
        if (object != null && object instanceof Integer) {
            return (Integer) object;
        }
        return 1;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // index advances only when a child is placed, so a child that breaks out of a row is tried
        // again at the first column of the next row.
        int index = 0;
        for (int row = 0; row < rows; row++) {
            for (int colum = 0; colum < colums; colum++) {
                if (index < getChildCount()) {
                    View v = getChildAt(index);
                    int colums_zhanyong = getViewColums(v);//这个子view,规定了所占列数,默认为1列,如果大于1的话,就走直接占领模式
                    if (colum + colums_zhanyong > colums) {//如果占领之后,父view都不够用了，走人
                        break;
                    }
                    // The left edge is colum cells plus colum gaps; for example, column 2 with
                    // w_child 261 and space_h 12 starts at 546.
                    int l_0 = (w_child) * colum + space_h * colum;
                    int t_0 = (h_child) * row + space_v * row;
                    int r_0 = l_0 + w_child;
                    int b_0 = t_0 + h_child;

                    if (colums_zhanyong > 1) {//要是类似  col1 + col2 布局
                        //开始追加 右边偏移量,追加 colum 数量
                        r_0 += (colums_zhanyong - 1) * (w_child);
                        // Skips the columns the span covers; the loop's own increment then moves
                        // on to the next free cell.
                        colum += colums_zhanyong - 1;//追加数量
                    }

                    v.layout(l_0, t_0, r_0, b_0);
                    index++;
                }

            }
        }

    }

    /**
     * 设置显示成多少列
     *
     * @param colums
     */
    public void setColums(int colums) {
        // Like the other setters, this takes effect at the next measureNow, or at onMeasure when
        // measureAuto is true or w is still 0.
        this.colums = colums;
    }

    /**
     * 设置横向间隔
     *
     * @param space_h
     */
    public void setSpace_h(int space_h) {
        this.space_h = space_h;
    }

    /**
     * 设置竖向间隔
     *
     * @param space_v
     */
    public void setSpace_v(int space_v) {
        this.space_v = space_v;
    }

    public int getSpace_v() {
        return space_v;
    }

    public int getSpace_h() {
        return space_h;
    }

    public int getColums() {
        return colums;
    }

    public boolean isMeasureAuto() {
        return measureAuto;
    }

    /**
     * 设置是否每次onMeasure都重新测量
     *
     * @param measureAuto
     */
    public void setMeasureAuto(boolean measureAuto) {
        this.measureAuto = measureAuto;
    }


}
