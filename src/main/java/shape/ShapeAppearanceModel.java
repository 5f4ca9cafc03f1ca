/*
 * Describes the outline of a box shape: a treatment and a size for each of its four corners, and a
 * treatment for each of its four edges. Models are made through Builder, which can start from
 * defaults, from an existing model via toBuilder, or from style resources and view attributes.
 * Styled values cascade, so each corner falls back to a shared value and that shared value falls
 * back to a supplied default. withCornerSize and transformCornerSizes return new models and leave
 * the receiver unchanged. isRoundRect tells whether the shape reduces to a plain rounded rectangle
 * for given bounds.
 */
package shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import res.ShapeStyleable;

public class ShapeAppearanceModel
{
    public static final CornerSize defaultCornerSize = new CornerSizePercent(0.5F);

    /**
     * Assigned by the constructors here; edits go through a Builder, which copies these references
     * into a new model.
     */
    CornerTreatment bottomLeftCorner;
    CornerSize bottomLeftCornerSize;
    CornerTreatment bottomRightCorner;
    CornerSize bottomRightCornerSize;
    EdgeTreatment bottomEdge;
    EdgeTreatment leftEdge;
    CornerTreatment topLeftCorner;
    CornerSize topLeftCornerSize;
    CornerTreatment topRightCorner;
    CornerSize topRightCornerSize;
    EdgeTreatment rightEdge;
    EdgeTreatment topEdge;

    /**
     * Same values as a fresh Builder: default corner and edge treatments from
     * CornerTreatmentFactory, and an absolute size of 0 at each corner.
     */
    public ShapeAppearanceModel()
    {
        topLeftCorner = CornerTreatmentFactory.createDefaultCornerTreatment();
        topRightCorner = CornerTreatmentFactory.createDefaultCornerTreatment();
        bottomRightCorner = CornerTreatmentFactory.createDefaultCornerTreatment();
        bottomLeftCorner = CornerTreatmentFactory.createDefaultCornerTreatment();
        topLeftCornerSize = new CornerSizeAbsolute(0.0F);
        topRightCornerSize = new CornerSizeAbsolute(0.0F);
        bottomRightCornerSize = new CornerSizeAbsolute(0.0F);
        bottomLeftCornerSize = new CornerSizeAbsolute(0.0F);
        topEdge = CornerTreatmentFactory.createDefaultEdgeTreatment();
        rightEdge = CornerTreatmentFactory.createDefaultEdgeTreatment();
        bottomEdge = CornerTreatmentFactory.createDefaultEdgeTreatment();
        leftEdge = CornerTreatmentFactory.createDefaultEdgeTreatment();
    }

    /**
     * Copies the builder's references, so the model and the builder share treatment and size
     * objects. Later builder setters assign new references and leave this model as it is.
     */
    private ShapeAppearanceModel(Builder builder)
    {
        topLeftCorner = builder.topLeftCorner;
        topRightCorner = builder.topRightCorner;
        bottomRightCorner = builder.bottomRightCorner;
        bottomLeftCorner = builder.bottomLeftCorner;
        topLeftCornerSize = builder.topLeftCornerSize;
        topRightCornerSize = builder.topRightCornerSize;
        bottomRightCornerSize = builder.bottomRightCornerSize;
        bottomLeftCornerSize = builder.bottomLeftCornerSize;
        topEdge = builder.topEdge;
        rightEdge = builder.rightEdge;
        bottomEdge = builder.bottomEdge;
        leftEdge = builder.leftEdge;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * When the style gives no size, every corner falls back to an absolute size of 0.
     */
    public static Builder builderFromStyle(Context context, int styleResId, int overlayResId)
    {
        return builderFromStyleWithDefault(context, styleResId, overlayResId, 0);
    }

    private static Builder builderFromStyleWithDefault(Context context, int styleResId, int overlayResId, int defaultSize)
    {
        return builderFromStyleWithCornerSize(context, styleResId, overlayResId, new CornerSizeAbsolute(defaultSize));
    }

    private static Builder builderFromStyleWithCornerSize(Context context, int styleResId, int overlayResId, CornerSize defaultSize)
    {
        // An overlay style is applied on top of the base style used as theme
        if (overlayResId != 0)
        {
            context = new ContextThemeWrapper(context, styleResId);
            styleResId = overlayResId;
        }

        // With no overlay, the base style is read directly in the caller's context.
        TypedArray typedArray = context.obtainStyledAttributes(styleResId, ShapeStyleable.ShapeAppearance);

        try
        {
            // Each corner's family falls back to cornerFamily, which falls back to 0. For example,
            // cornerFamily 1 with only cornerFamilyTopLeft 0 gives top left 0 and the other three
            // corners 1.
            int cornerFamily = typedArray.getInt(ShapeStyleable.ShapeAppearance_cornerFamily, 0);
            int topLeftFamily = typedArray.getInt(ShapeStyleable.ShapeAppearance_cornerFamilyTopLeft, cornerFamily);
            int topRightFamily = typedArray.getInt(ShapeStyleable.ShapeAppearance_cornerFamilyTopRight, cornerFamily);
            int bottomRightFamily = typedArray.getInt(ShapeStyleable.ShapeAppearance_cornerFamilyBottomRight, cornerFamily);
            int bottomLeftFamily = typedArray.getInt(ShapeStyleable.ShapeAppearance_cornerFamilyBottomLeft, cornerFamily);
            // Sizes cascade the same way. A style with cornerSize 8dp and cornerSizeTopLeft 50%
            // yields a 0.5 fraction at top left and 8dp in pixels at the other three corners; with
            // neither set, every corner gets defaultSize.
            CornerSize cornerSize = getCornerSize(typedArray, ShapeStyleable.ShapeAppearance_cornerSize, defaultSize);
            CornerSize topLeftSize = getCornerSize(typedArray, ShapeStyleable.ShapeAppearance_cornerSizeTopLeft, cornerSize);
            CornerSize topRightSize = getCornerSize(typedArray, ShapeStyleable.ShapeAppearance_cornerSizeTopRight, cornerSize);
            CornerSize bottomRightSize = getCornerSize(typedArray, ShapeStyleable.ShapeAppearance_cornerSizeBottomRight, cornerSize);
            CornerSize bottomLeftSize = getCornerSize(typedArray, ShapeStyleable.ShapeAppearance_cornerSizeBottomLeft, cornerSize);
            // Each corner is set family first and size second, so the styled size replaces any
            // size the created treatment carries.
            return (new Builder()).setTopLeftCorner(topLeftFamily, topLeftSize).setTopRightCorner(topRightFamily, topRightSize)
                    .setBottomRightCorner(bottomRightFamily, bottomRightSize).setBottomLeftCorner(bottomLeftFamily, bottomLeftSize);
        }

        finally
        {
            // Recycled in finally so the array is released even when building throws; the returned
            // builder is already complete by then.
            typedArray.recycle();
        }

    }

    public static Builder builderFromAttributes(Context context, AttributeSet attributeset, int defStyleAttr, int defStyleRes)
    {
        return builderFromAttributesWithDefault(context, attributeset, defStyleAttr, defStyleRes, 0);
    }

    public static Builder builderFromAttributesWithDefault(Context context, AttributeSet attributeset, int defStyleAttr, int defStyleRes, int defaultSize)
    {
        return builderFromAttributesWithCornerSize(context, attributeset, defStyleAttr, defStyleRes, new CornerSizeAbsolute(defaultSize));
    }

    public static Builder builderFromAttributesWithCornerSize(Context context, AttributeSet attributeset, int defStyleAttr, int defStyleRes, CornerSize defaultSize)
    {
        // Only the two style resource ids are read from the view's attributes and default styles,
        // and this array is recycled before those styles are read.
        TypedArray typedArray = context.obtainStyledAttributes(attributeset, ShapeStyleable.MaterialShape, defStyleAttr, defStyleRes);
        int shapeAppearanceResId = typedArray.getResourceId(ShapeStyleable.MaterialShape_shapeAppearance, 0);
        int shapeAppearanceOverlayResId = typedArray.getResourceId(ShapeStyleable.MaterialShape_shapeAppearanceOverlay, 0);
        typedArray.recycle();
        // An overlay id of 0 means no overlay, and the base style is then read alone.
        return builderFromStyleWithCornerSize(context, shapeAppearanceResId, shapeAppearanceOverlayResId, defaultSize);
    }

    /**
     * A missing value keeps the default. Type 5 values go through complexToDimensionPixelSize to
     * whole pixels, for example 8dp at density 2 gives 16. Type 6 values are read as fractions,
     * for example 50% gives 0.5. Any other type also keeps the default.
     */
    private static CornerSize getCornerSize(TypedArray typedarray, int index, CornerSize defaultSize)
    {
        TypedValue typedvalue = typedarray.peekValue(index);
        if (typedvalue == null)
        {
            return defaultSize;
        }
        else
        {
            int type = typedvalue.type;
            if (type == 5)
            {
                return new CornerSizeAbsolute(TypedValue.complexToDimensionPixelSize(typedvalue.data, typedarray.getResources()
                        .getDisplayMetrics()));
            }
            else
            {
                if (type == 6)
                {
                    // Both bases are 1, so a plain fraction and a parent-relative fraction give
                    // the same number.
                    return new CornerSizePercent(typedvalue.getFraction(1.0F, 1.0F));
                }
                else
                {
                    return defaultSize;
                }
            }
        }
    }

    public EdgeTreatment getBottomEdge()
    {
        return bottomEdge;
    }

    public CornerTreatment getBottomLeftCorner()
    {
        return bottomLeftCorner;
    }


    public CornerSize getBottomLeftCornerSize()
    {
        return bottomLeftCornerSize;
    }

    public CornerTreatment getBottomRightCorner()
    {
        return bottomRightCorner;
    }

    public CornerSize getBottomRightCornerSize()
    {
        return bottomRightCornerSize;
    }

    public EdgeTreatment getLeftEdge()
    {
        return leftEdge;
    }

    public EdgeTreatment getRightEdge()
    {
        return rightEdge;
    }

    public EdgeTreatment getTopEdge()
    {
        return topEdge;
    }

    public CornerTreatment getTopLeftCorner()
    {
        return topLeftCorner;
    }

    public CornerSize getTopLeftCornerSize()
    {
        return topLeftCornerSize;
    }

    public CornerTreatment getTopRightCorner()
    {
        return topRightCorner;
    }

    public CornerSize getTopRightCornerSize()
    {
        return topRightCornerSize;
    }

    /**
     * True only when four conditions hold. All four edges must be exactly EdgeTreatment, not a
     * subclass, and all four corners must be RoundedCornerTreatment or a subclass of it. All four
     * sizes, resolved against rectf, must also equal the top-left size.
     */
    public boolean isRoundRect(RectF rectf)
    {
        boolean defaultEdges = leftEdge.getClass().equals(EdgeTreatment.class) && rightEdge.getClass().equals(EdgeTreatment.class) && topEdge.getClass().equals(EdgeTreatment.class) && bottomEdge.getClass().equals(EdgeTreatment.class);
        float topLeftSize = topLeftCornerSize.getCornerSize(rectf);
        // Resolved sizes are compared with float equality, so corners of 8, 8, 8 and 7.99 give
        // false.
        boolean topRightSame = topRightCornerSize.getCornerSize(rectf) == topLeftSize;
        boolean bottomLeftSame = bottomLeftCornerSize.getCornerSize(rectf) == topLeftSize;
        boolean bottomRightSame = bottomRightCornerSize.getCornerSize(rectf) == topLeftSize;
        boolean roundedCorners;
        if (topRightCorner instanceof RoundedCornerTreatment && topLeftCorner instanceof RoundedCornerTreatment && bottomRightCorner instanceof RoundedCornerTreatment && bottomLeftCorner instanceof RoundedCornerTreatment)
        {
            roundedCorners = true;
        }
        else
        {
            roundedCorners = false;
        }

        if (defaultEdges && topRightSame && bottomLeftSame && bottomRightSame && roundedCorners)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * The builder starts from all twelve of this model's values; building it unchanged gives a
     * separate model that shares the same objects.
     */
    public Builder toBuilder()
    {
        return new Builder(this);
    }

    /**
     * Keeps every treatment and edge and sets all four corners to one absolute size.
     */
    public ShapeAppearanceModel withCornerSize(float cornerSize)
    {
        return toBuilder().setAllCornerSizes(cornerSize).build();
    }

    public ShapeAppearanceModel withCornerSize(CornerSize cornerSize)
    {
        return toBuilder().setAllCornerSizes(cornerSize).build();
    }

    /**
     * Applies the function once per corner, in top-left, top-right, bottom-left, bottom-right
     * order, and keeps the treatments and edges.
     */
    public ShapeAppearanceModel transformCornerSizes(CornerSizeFunction function)
    {
        CornerSize topLeftSize = getTopLeftCornerSize();
        CornerSize topRightSize = getTopRightCornerSize();
        return toBuilder().setTopLeftCornerSize(function.transform(topLeftSize))
                .setTopRightCornerSize(function.transform(topRightSize))
                .setBottomLeftCornerSize(function.transform(getBottomLeftCornerSize()))
                .setBottomRightCornerSize(function.transform(getBottomRightCornerSize())).build();
    }

    public static interface CornerSizeFunction
    {
        CornerSize transform(CornerSize cornerSize);
    }

    /**
     * Each setter assigns a field and returns this for chaining. build copies the current values
     * into a new model, so one builder can produce several models.
     */
    public static final class Builder
    {
        /**
         * These defaults match the model's no-argument constructor.
         */
        private CornerTreatment bottomLeftCorner =  CornerTreatmentFactory.createDefaultCornerTreatment();
        private CornerSize bottomLeftCornerSize =  new CornerSizeAbsolute(0.0F);
        private CornerTreatment bottomRightCorner =  CornerTreatmentFactory.createDefaultCornerTreatment();
        private CornerSize bottomRightCornerSize =  new CornerSizeAbsolute(0.0f);
        private EdgeTreatment bottomEdge =  CornerTreatmentFactory.createDefaultEdgeTreatment();
        private EdgeTreatment leftEdge =  CornerTreatmentFactory.createDefaultEdgeTreatment();
        private CornerTreatment topLeftCorner =  CornerTreatmentFactory.createDefaultCornerTreatment();
        private CornerSize topLeftCornerSize =  new CornerSizeAbsolute(0.0F);
        private CornerTreatment topRightCorner =  CornerTreatmentFactory.createDefaultCornerTreatment();
        private CornerSize topRightCornerSize =  new CornerSizeAbsolute(0.0F);
        private EdgeTreatment rightEdge =  CornerTreatmentFactory.createDefaultEdgeTreatment();
        private EdgeTreatment topEdge =  CornerTreatmentFactory.createDefaultEdgeTreatment();

        public Builder()
        {
        }

        public Builder(ShapeAppearanceModel shapeappearancemodel)
        {
            topLeftCorner = shapeappearancemodel.topLeftCorner;
            topRightCorner = shapeappearancemodel.topRightCorner;
            bottomRightCorner = shapeappearancemodel.bottomRightCorner;
            bottomLeftCorner = shapeappearancemodel.bottomLeftCorner;
            topLeftCornerSize = shapeappearancemodel.topLeftCornerSize;
            topRightCornerSize = shapeappearancemodel.topRightCornerSize;
            bottomRightCornerSize = shapeappearancemodel.bottomRightCornerSize;
            bottomLeftCornerSize = shapeappearancemodel.bottomLeftCornerSize;
            topEdge = shapeappearancemodel.topEdge;
            rightEdge = shapeappearancemodel.rightEdge;
            bottomEdge = shapeappearancemodel.bottomEdge;
            leftEdge = shapeappearancemodel.leftEdge;
        }

        // Size carried by the treatment itself, or -1 when it has none
        private static float treatmentSize(CornerTreatment treatment)
        {
            if (treatment instanceof RoundedCornerTreatment)
            {
                // Only these two treatment types carry a size; a treatment of any other type
                // leaves the corner size untouched.
                return ((RoundedCornerTreatment)treatment).radius;
            } else  if (treatment instanceof  CutCornerTreatment)
            {
                return ((CutCornerTreatment)treatment).size;
            }
            else
            {
                return -1.0F;
            }
        }

        /**
         * Wraps the float as an absolute size.
         */
        public Builder setTopLeftCornerSize(float size)
        {
            topLeftCornerSize = new CornerSizeAbsolute(size);
            return this;
        }

        public Builder setTopLeftCornerSize(CornerSize cornersize)
        {
            topLeftCornerSize = cornersize;
            return this;
        }

        /**
         * The size argument is applied after the treatment, so it overrides any size the treatment
         * brought.
         */
        public Builder setTopRightCorner(int cornerFamily, CornerSize cornersize)
        {
            return setTopRightCorner(CornerTreatmentFactory.createCornerTreatment(cornerFamily)).setTopRightCornerSize(cornersize);
        }

        /**
         * A sized treatment also resets the corner size to an absolute value. For example, a
         * rounded treatment of radius 12 sets top right to 12 even if a percent size was set
         * before.
         */
        public Builder setTopRightCorner(CornerTreatment cornertreatment)
        {
            topRightCorner = cornertreatment;
            float size = treatmentSize(cornertreatment);

            if (size != -1.0F)
            {
                setTopRightCornerSize(size);
            }

            return this;
        }

        public Builder setTopRightCornerSize(float size)
        {
            topRightCornerSize = new CornerSizeAbsolute(size);
            return this;
        }

        public Builder setTopRightCornerSize(CornerSize cornersize)
        {
            topRightCornerSize = cornersize;
            return this;
        }

        /**
         * Can be called repeatedly, each time yielding a new model from the current values.
         */
        public ShapeAppearanceModel build()
        {
            return new ShapeAppearanceModel(this);
        }

        /**
         * Changes sizes only; the four treatments keep whatever was set before.
         */
        public Builder setAllCornerSizes(float size)
        {
            return setTopLeftCornerSize(size).setTopRightCornerSize(size).setBottomRightCornerSize(size).setBottomLeftCornerSize(size);
        }

        public Builder setAllCornerSizes(CornerSize cornersize)
        {
            return setTopLeftCornerSize(cornersize).setTopRightCornerSize(cornersize).setBottomRightCornerSize(cornersize).setBottomLeftCornerSize(cornersize);
        }

        /**
         * The treatment is created from the family first, then cornersize replaces any size it
         * carried.
         */
        public Builder setBottomLeftCorner(int cornerFamily, CornerSize cornersize)
        {
            return setBottomLeftCorner(CornerTreatmentFactory.createCornerTreatment(cornerFamily)).setBottomLeftCornerSize(cornersize);
        }

        /**
         * If the treatment reports a size, bottom left is reset to that absolute size.
         */
        public Builder setBottomLeftCorner(CornerTreatment cornertreatment)
        {
            bottomLeftCorner = cornertreatment;
            float size = treatmentSize(cornertreatment);

            if (size != -1.0F)
            {
                setBottomLeftCornerSize(size);
            }

            return this;
        }

        public Builder setBottomLeftCornerSize(float size)
        {
            bottomLeftCornerSize = new CornerSizeAbsolute(size);
            return this;
        }

        public Builder setBottomLeftCornerSize(CornerSize cornersize)
        {
            bottomLeftCornerSize = cornersize;
            return this;
        }

        /**
         * Builds the treatment from the family, then applies cornersize last so it wins over the
         * treatment's own size.
         */
        public Builder setBottomRightCorner(int cornerFamily, CornerSize cornersize)
        {
            return setBottomRightCorner(CornerTreatmentFactory.createCornerTreatment(cornerFamily)).setBottomRightCornerSize(cornersize);
        }

        /**
         * A rounded or cut treatment overwrites the bottom-right size with its radius or cut size.
         */
        public Builder setBottomRightCorner(CornerTreatment cornertreatment)
        {
            bottomRightCorner = cornertreatment;
            float size = treatmentSize(cornertreatment);

            if (size != -1.0F)
            {
                setBottomRightCornerSize(size);
            }

            return this;
        }

        public Builder setBottomRightCornerSize(float size)
        {
            bottomRightCornerSize = new CornerSizeAbsolute(size);
            return this;
        }

        public Builder setBottomRightCornerSize(CornerSize cornersize)
        {
            bottomRightCornerSize = cornersize;
            return this;
        }

        /**
         * Same order as the other corners: treatment from the family, then the given size.
         */
        public Builder setTopLeftCorner(int cornerFamily, CornerSize cornersize)
        {
            return setTopLeftCorner(CornerTreatmentFactory.createCornerTreatment(cornerFamily)).setTopLeftCornerSize(cornersize);
        }

        /**
         * Calling this after setTopLeftCornerSize can undo that size when the treatment carries
         * one of its own.
         */
        public Builder setTopLeftCorner(CornerTreatment cornertreatment)
        {
            topLeftCorner = cornertreatment;
            float size = treatmentSize(cornertreatment);

            if (size != -1.0F)
            {
                setTopLeftCornerSize(size);
            }

            return this;
        }
    }
}
