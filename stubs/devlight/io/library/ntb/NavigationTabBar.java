// Stand-in for the NavigationTabBar view library: a row of tabs, one per model (icon, colour, title;
// d() reveals the model's badge). A tap or setModelIndex selects a tab and tells the listener:
// a() when the selection starts, b() when it ends.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one equal-width TextView tab per model and marks only the chosen tab as selected. It then
 * calls the listener's a() and b() back to back within the same call, with no animation between
 * them. This differs from the NavigationTabBar library, where the end callback comes only after
 * the selection animation finishes.
 */
public class NavigationTabBar extends LinearLayout {
    private List<Model> models = new ArrayList<Model>();
    private OnTabBarSelectedIndexListener listener;

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Model> getModels() {
        return models;
    }

    public void setModels(List<Model> models) {
        this.models = models;
        removeAllViews();
        for (int i = 0; i < models.size(); i++) {
            final int index = i;
            Model model = models.get(i);
            model.tab = new TextView(getContext());
            model.tab.setGravity(Gravity.CENTER);
            model.tab.setBackgroundColor(model.color);
            model.tab.setCompoundDrawablesWithIntrinsicBounds(null, model.icon, null, null);
            model.tab.setText(model.label());
            model.tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setModelIndex(index);
                }
            });
            addView(model.tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        this.listener = listener;
    }

    public void setModelIndex(int index) {
        Model model = models.get(index);
        for (Model each : models) {
            each.tab.setSelected(each == model);
        }
        listener.a(model, index);
        listener.b(model, index);
    }

    public interface OnTabBarSelectedIndexListener {
        void a(Model model, int index);

        void b(Model model, int index);
    }

    public static class Model {
        private final Drawable icon;
        private final int color;
        private String title;
        private String badgeTitle;
        private boolean badgeShown;
        private TextView tab;

        private Model(Drawable icon, int color) {
            this.icon = icon;
            this.color = color;
        }

        public void d() {
            badgeShown = true;
            if (tab != null) {
                tab.setText(label());
            }
        }

        private String label() {
            return badgeShown ? title + " " + badgeTitle : title;
        }

        public static class Builder {
            private final Model model;

            public Builder(Drawable icon, int color) {
                model = new Model(icon, color);
            }

            public Builder a(String title) {
                model.title = title;
                return this;
            }

            public Builder b(String badgeTitle) {
                model.badgeTitle = badgeTitle;
                return this;
            }

            public Model build() {
                return model;
            }
        }
    }
}
