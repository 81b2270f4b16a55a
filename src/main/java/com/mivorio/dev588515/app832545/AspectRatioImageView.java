/*
 * Sizes an image to fit the drawable's aspect ratio inside the space the parent gives it. Bit
 * flags in the XML attributes choose which side follows the other. An optional ancestor id and two
 * ratios can cap that space at a fraction of the ancestor's size. onMeasure first works out the
 * largest content box, then scales the drawable's intrinsic size into it. It passes EXACTLY specs
 * on to ImageView's own measuring.
 */
package com.mivorio.dev588515.app832545;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView
    extends ImageView
{
    /**
     * Set from bit 0x01 of the adjust attribute. With adjustByHeight also set, the drawable is
     * fitted into both bounds. On its own, the height follows the width.
     */
    private final boolean adjustByWidth;
    private final boolean adjustByHeight;
    /**
     * -1 means no ancestor cap. A valid resource id is matched against each ancestor's getId().
     */
    private final int parentViewId;
    /**
     * Fraction of the ancestor's width and height that this view may use. It defaults to 1, and
     * the cap is skipped when both ratios are 1.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // The adjust value is read as a bit set, so 3 turns on both flags and 0 turns off all
        // scaling.
        int adjustFlags = a.getInt(R.styleable.AspectRatioImageView_adjust, 0);
        adjustByWidth = (adjustFlags & 0x01) == 0x01;
        adjustByHeight = (adjustFlags & 0x02) == 0x02;
        parentViewId = a.getResourceId(R.styleable.AspectRatioImageView_parentId, -1);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1f);

        // The TypedArray must be recycled after reading, and every field is final, so all values
        // are copied out first.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int horizontalPadding = getPaddingLeft() + getPaddingRight();
        final int verticalPadding = getPaddingTop() + getPaddingBottom();
        // The content box starts as the spec sizes minus padding, whatever the spec mode is.
        double stretchedMaxWidth = measuredWidth - horizontalPadding;
        double stretchedMaxHeight = measuredHeight - verticalPadding;
        if ((parentViewId != -1) && ((widthRatio != 1) || (heightRatio != 1)))
        {
            // The search ends at the root, whose parent is not a view.
            View parentView = (getParent() instanceof View) ? (View)getParent() : null;
            while (parentView != null)
            {
                if(parentView.getId() == parentViewId)
                {
                    ViewGroup.LayoutParams params = parentView.getLayoutParams();
                    if(params != null)
                    {
                        // A fixed layout width is preferred over the measured one. This is because
                        // a MATCH_PARENT or WRAP_CONTENT ancestor may not be measured yet when
                        // this runs.
                        final int parentViewWidth = (params.width > 0) ? params.width : parentView.getMeasuredWidth();
                        // For example, an ancestor 400 px wide with widthRatio 0.5 and 20 px of
                        // horizontal padding gives 400*0.5-20 = 180.
                        double maxWidth = parentViewWidth * widthRatio - horizontalPadding;
                        double maxHeight;
                        if(params.height > 0)
                        {
                            maxHeight = params.height * heightRatio - verticalPadding;
                        }
                        else
                        {
                            final int parentViewHeight = parentView.getMeasuredHeight();
                            maxHeight = parentViewHeight * heightRatio - verticalPadding;
                        }
                        // The cap only shrinks the box and is ignored when it comes out zero or
                        // negative, for example when the ancestor is unmeasured.
                        if ((maxWidth > 0) && (stretchedMaxWidth > maxWidth))
                        {
                            stretchedMaxWidth = maxWidth;
                        }
                        if ((maxHeight > 0) && (stretchedMaxHeight > maxHeight))
                        {
                            stretchedMaxHeight = maxHeight;
                        }
                    }
                    // The walk stops at the first ancestor with the id, even if it has no layout
                    // params.
                    break;
                }
                parentView = (parentView.getParent() instanceof View) ? (View)parentView.getParent() : null;
            }
        }

        int newWidthMeasureSpec = widthMeasureSpec;
        int newHeightMeasureSpec = heightMeasureSpec;

        Drawable drawable = getDrawable();
        if (drawable != null)
        {
            if(adjustByWidth && adjustByHeight)
            {
                double dWidth = drawable.getIntrinsicWidth();
                double dHeight = drawable.getIntrinsicHeight();
                if ((dWidth > 0) && (dHeight > 0))
                {
                    // Uses the smaller scale so the image fits both bounds. For example, a 300x200
                    // box with a 100x50 drawable gives min(3, 4) = 3, so the content becomes
                    // 300x150 before padding is added back.
                    double ratio = Math.min(Math.abs(stretchedMaxWidth / dWidth), Math.abs(stretchedMaxHeight / dHeight));
                    final int width = (int)(dWidth * ratio + 0.5) + horizontalPadding;
                    final int height = (int)(dHeight * ratio + 0.5) + verticalPadding;
                    newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                    newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                }
            }
            else if(adjustByWidth) // adjust by width only
            {
                //scale proportionally according to how the width is being stretched
                double dWidth = drawable.getIntrinsicWidth();
                if (dWidth > 0)
                {
                    double dHeight = drawable.getIntrinsicHeight();
                    // The height is the box width times the drawable's height/width, rounded. For
                    // example, a 200 px width with a 100x50 drawable gives 100.
                    final int height = (int)(stretchedMaxWidth * dHeight / dWidth + 0.5) + verticalPadding;
                    newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                }
            }
            else if(adjustByHeight) // adjust by height only
            {
                //scale proportionally according to how the height is being stretched
                double dHeight = drawable.getIntrinsicHeight();
                if (dHeight > 0)
                {
                    double dWidth = drawable.getIntrinsicWidth();
                    final int width = (int)(stretchedMaxHeight * dWidth / dHeight + 0.5) + horizontalPadding;
                    newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                }
            }
        }

        // Specs stay as passed in when there is no drawable, no flag, or a non-positive intrinsic
        // size. An example is a color drawable that reports -1.
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }
}
