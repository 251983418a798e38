package androidx.cardview;

public final class R {

    private R() {}

    public static final class attr {

        private attr() {}

        /**
         * Background color for CardView.
         *
         * <p>This corresponds to the attribute constant value of {@code cardBackgroundColor}.
         */
        public static final int cardBackgroundColor = 2130968718;

        /**
         * Corner radius for CardView.
         *
         * <p>This corresponds to the attribute constant value of {@code cardCornerRadius}.
         */
        public static final int cardCornerRadius = 2130968719;

        /**
         * Elevation for CardView.
         *
         * <p>This corresponds to the attribute constant value of {@code cardElevation}.
         */
        public static final int cardElevation = 2130968720;

        /**
         * Maximum Elevation for CardView.
         *
         * <p>This corresponds to the attribute constant value of {@code cardMaxElevation}.
         */
        public static final int cardMaxElevation = 2130968722;

        /**
         * <p>This corresponds to the attribute constant value of {@code cardPreventCornerOverlap}.
         */
        public static final int cardPreventCornerOverlap = 2130968723;

        /**
         * <p>This corresponds to the attribute constant value of {@code cardUseCompatPadding}.
         */
        public static final int cardUseCompatPadding = 2130968724;

        /**
         * Default CardView style.
         *
         * <p>This corresponds to the attribute constant value of {@code cardViewStyle}.
         */
        public static final int cardViewStyle = 2130968725;

        /**
         * Inner padding between the edges of the Card and children of the CardView.
         *
         * <p>This corresponds to the attribute constant value of {@code contentPadding}.
         */
        public static final int contentPadding = 2130968869;

        /**
         * Bottom inner padding between the edges of the Card and children of the CardView.
         *
         * <p>This corresponds to the attribute constant value of {@code contentPaddingBottom}.
         */
        public static final int contentPaddingBottom = 2130968870;

        /**
         * Left inner padding between the edges of the Card and children of the CardView.
         *
         * <p>This corresponds to the attribute constant value of {@code contentPaddingLeft}.
         */
        public static final int contentPaddingLeft = 2130968872;

        /**
         * Right inner padding between the edges of the Card and children of the CardView.
         *
         * <p>This corresponds to the attribute constant value of {@code contentPaddingRight}.
         */
        public static final int contentPaddingRight = 2130968873;

        /**
         * Top inner padding between the edges of the Card and children of the CardView.
         *
         * <p>This corresponds to the attribute constant value of {@code contentPaddingTop}.
         */
        public static final int contentPaddingTop = 2130968875;
    }

    public static final class color {

        private color() {}

        /**
         * Default CardView dark background color.
         *
         * <p>This corresponds to the resource ID of {@code cardview_dark_background}.
         */
        public static final int cardview_dark_background = 2131099700;

        /**
         * Default CardView light background color.
         *
         * <p>This corresponds to the resource ID of {@code cardview_light_background}.
         */
        public static final int cardview_light_background = 2131099701;

        /**
         * Default CardView shadow end color.
         *
         * <p>This corresponds to the resource ID of {@code cardview_shadow_end_color}.
         */
        public static final int cardview_shadow_end_color = 2131099702;

        /**
         * Default CardView shadow start color.
         *
         * <p>This corresponds to the resource ID of {@code cardview_shadow_start_color}.
         */
        public static final int cardview_shadow_start_color = 2131099703;
    }

    public static final class dimen {

        private dimen() {}

        /**
         * <p>This corresponds to the resource ID of {@code cardview_compat_inset_shadow}.
         */
        public static final int cardview_compat_inset_shadow = 2131165268;

        /**
         * Default CardView elevation.
         *
         * <p>This corresponds to the resource ID of {@code cardview_default_elevation}.
         */
        public static final int cardview_default_elevation = 2131165269;

        /**
         * Default CardView radius.
         *
         * <p>This corresponds to the resource ID of {@code cardview_default_radius}.
         */
        public static final int cardview_default_radius = 2131165270;
    }

    public static final class style {

        private style() {}

        /**
         * Base CardView Widget defstyle.
         *
         * <p>This corresponds to the resource ID of {@code Base_CardView}.
         */
        public static final int Base_CardView = 2131951634;

        /**
         * Default CardView style.
         *
         * <p>This corresponds to the resource ID of {@code CardView}.
         */
        public static final int CardView = 2131951902;

        /**
         * <p>This corresponds to the resource ID of {@code CardView.Dark}.
         */
        public static final int CardView_Dark = 2131951903;

        /**
         * <p>This corresponds to the resource ID of {@code CardView.Light}.
         */
        public static final int CardView_Light = 2131951904;
    }

    public static final class styleable {

        private styleable() {}

        /**
         * Attributes that can be used with a CardView.
         *
         * <p>Includes the following attributes:
         *
         * @see #CardView_android_minWidth
         * @see #CardView_android_minHeight
         * @see #CardView_cardBackgroundColor
         * @see #CardView_cardCornerRadius
         * @see #CardView_cardElevation
         * @see #CardView_cardMaxElevation
         * @see #CardView_cardPreventCornerOverlap
         * @see #CardView_cardUseCompatPadding
         * @see #CardView_contentPadding
         * @see #CardView_contentPaddingBottom
         * @see #CardView_contentPaddingLeft
         * @see #CardView_contentPaddingRight
         * @see #CardView_contentPaddingTop
         */
        public static final int[] CardView = {
            16843071, 16843072, 2130968718, 2130968719, 2130968720,
            2130968722, 2130968723, 2130968724, 2130968869, 2130968870,
            2130968872, 2130968873, 2130968875
        };

        /**
         * <p>This symbol is the offset where the {@code
         * android.R.attr.minHeight} attribute's value can be found
         * in the {@link #CardView} array.
         */
        public static final int CardView_android_minHeight = 1;

        /**
         * <p>This symbol is the offset where the {@code
         * android.R.attr.minWidth} attribute's value can be found
         * in the {@link #CardView} array.
         */
        public static final int CardView_android_minWidth = 0;

        /**
         * <p>This symbol is the offset where the {@link
         * androidx.cardview.R.attr#cardBackgroundColor}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardBackgroundColor = 2;

        /**
         * <p>This symbol is the offset where the {@link
         * androidx.cardview.R.attr#cardCornerRadius} attribute's
         * value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardCornerRadius = 3;

        /**
         * <p>This symbol is the offset where the {@link
         * androidx.cardview.R.attr#cardElevation} attribute's value
         * can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardElevation = 4;

        /**
         * <p>This symbol is the offset where the {@link
         * androidx.cardview.R.attr#cardMaxElevation} attribute's
         * value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardMaxElevation = 5;

        /**
         * <p>This symbol is the offset where the {@link
         * androidx.cardview.R.attr#cardPreventCornerOverlap} attribute's
         * value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardPreventCornerOverlap = 6;

        /**
         * <p>This symbol is the offset where the {@link
         * androidx.cardview.R.attr#cardUseCompatPadding} attribute's
         * value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardUseCompatPadding = 7;

        /**
         * <p>This symbol is the offset where the {@link
         * androidx.cardview.R.attr#contentPadding} attribute's value
         * can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPadding = 8;

        /**
         * <p>This symbol is the offset where the {@link
         * androidx.cardview.R.attr#contentPaddingBottom} attribute's
         * value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingBottom = 9;

        /**
         * <p>This symbol is the offset where the {@link
         * androidx.cardview.R.attr#contentPaddingLeft} attribute's
         * value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingLeft = 10;

        /**
         * <p>This symbol is the offset where the {@link
         * androidx.cardview.R.attr#contentPaddingRight} attribute's
         * value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingRight = 11;

        /**
         * <p>This symbol is the offset where the {@link
         * androidx.cardview.R.attr#contentPaddingTop} attribute's
         * value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingTop = 12;
    }
}
