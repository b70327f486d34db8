package app.player2;

// The tint and batched-query roles of BackgroundTintHelper, moved aside: they are copies of library
// internals (a view's background tint helper and a document store's batched query) whose classes
// the build does not have, so this file stays out of the build.
final class BackgroundTintHelperRoles {
    /**
     * The SQL is built as queryHead, then one placeholder per bound value, then queryTail. The
     * values in args are bound first in every batch, followed by the values taken from arrayList.
     */
    public BackgroundTintHelper(persistence.SqlDatabase database, String queryHead, List args, ArrayList arrayList, String queryTail) {
        this.id = 0;
        this.target = database;
        this.provider = queryHead;
        this.primary = args;
        this.secondary = queryTail;
        this.scratch = arrayList.iterator();
    }

    /**
     * Precedence: when an internal tint exists, a tint set on the view itself wins over it.
     * Otherwise the explicit tint in primary is used, then the internal tint in secondary. With no
     * background drawable, nothing is applied.
     */
    public void applyBackgroundTint() {
        View view = (View)this.target;
        Drawable background = view.getBackground();
        if(background != null) {
            if(this.secondary != null) {
                if(this.scratch == null) {
                    this.scratch = new TintValues();
                }
                TintValues viewTint = (TintValues)this.scratch;
                // The scratch values are reused on every call, so they are cleared first.
                // Otherwise an earlier view tint would still be applied after the view's tint was
                // removed.
                viewTint.tintList = null;
                viewTint.hasTintList = false;
                viewTint.tintMode = null;
                viewTint.hasTintMode = false;
                WeakHashMap weakHashMap = RawResourceSource.cache;
                ColorStateList tintList = views.ViewTints.getBackgroundTintList(view);
                if(tintList != null) {
                    viewTint.hasTintList = true;
                    viewTint.tintList = tintList;
                }
                PorterDuff.Mode mode = views.ViewTints.getBackgroundTintMode(view);
                if(mode != null) {
                    viewTint.hasTintMode = true;
                    viewTint.tintMode = mode;
                }
                if(viewTint.hasTintList || viewTint.hasTintMode) {
                    tinting.DrawableTints.applyTint(background, viewTint, view.getDrawableState());
                    return;
                }
            }
            TintValues backgroundTint = (TintValues)this.primary;
            if(backgroundTint != null) {
                tinting.DrawableTints.applyTint(background, backgroundTint, view.getDrawableState());
            }
            else {
                TintValues internalTint = (TintValues)this.secondary;
                if(internalTint != null) {
                    tinting.DrawableTints.applyTint(background, internalTint, view.getDrawableState());
                }
            }
        }
    }

    public ColorStateList getBackgroundTintList() {
        TintValues tintValues = (TintValues)this.primary;
        return tintValues == null ? null : ((ColorStateList)tintValues.tintList);
    }

    public PorterDuff.Mode getBackgroundTintMode() {
        TintValues tintValues = (TintValues)this.primary;
        return tintValues == null ? null : ((PorterDuff.Mode)tintValues.tintMode);
    }

    /**
     * Styleable index 0 is the background resource, 1 the tint list and 2 the tint mode. The
     * styled array is recycled in the finally block even if reading a value throws.
     */
    public void loadFromAttributes(AttributeSet attributeSet, int defStyleAttr) {
        View view = (View)this.target;
        Context context = view.getContext();
        int[] styleable = res.Styleables.viewBackground;
        styling.StyledAttributes styled = styling.StyledAttributes.obtain(context, attributeSet, styleable, defStyleAttr, 0);
        TypedArray typedArray = (TypedArray)styled.array;
        View owner = (View)this.target;
        RawResourceSource.saveAttributeData(owner, owner.getContext(), styleable, attributeSet, ((TypedArray)styled.array), defStyleAttr);
        try {
            if(typedArray.hasValue(0)) {
                this.id = typedArray.getResourceId(0, -1);
                tinting.DrawableTints drawableTints = (tinting.DrawableTints)this.provider;
                Context viewContext = view.getContext();
                int resId = this.id;
                ColorStateList colorStateList;
                synchronized(drawableTints) {
                    colorStateList = drawableTints.resources.getTintList(viewContext, resId);
                }
                if(colorStateList != null) {
                    this.setInternalBackgroundTint(colorStateList);
                }
            }
            if(typedArray.hasValue(1)) {
                views.ViewTints.setBackgroundTintList(view, styled.getColorStateList(1));
            }
            if(typedArray.hasValue(2)) {
                // A missing value reads as -1 and is handed to parseTintMode with a null default.
                views.ViewTints.setBackgroundTintMode(view, TintModes.parseTintMode(typedArray.getInt(2, -1), null));
            }
        }
        finally {
            styled.recycle();
        }
    }

    public void onSetBackgroundDrawable() {
        // A drawable set directly has no resource id, so any internal tint derived from a resource
        // is dropped.
        this.id = -1;
        this.setInternalBackgroundTint(null);
        this.applyBackgroundTint();
    }

    public void onSetBackgroundResource(int resId) {
        this.id = resId;
        tinting.DrawableTints drawableTints = (tinting.DrawableTints)this.provider;
        ColorStateList colorStateList;
        // With no DrawableTints instance there is no internal tint, and the call then clears any
        // existing one.
        if(drawableTints != null) {
            Context context = ((View)this.target).getContext();
            synchronized(drawableTints) {
                colorStateList = drawableTints.resources.getTintList(context, resId);
            }
        }
        else {
            colorStateList = null;
        }
        this.setInternalBackgroundTint(colorStateList);
        this.applyBackgroundTint();
    }

    /**
     * Each call consumes the next slice of the iterator. Example: with no fixed args and 2000
     * items, successive calls bind 900, 900 and 200 values. With 2 fixed args, each batch takes at
     * most 898 items.
     */
    public storage.SqlQuery nextQuery() {
        ++this.id;
        ArrayList arrayList = new ArrayList(((List)this.primary));
        int count = 0;
        // A batch binds at most 900 arguments, the fixed ones included.
        while(((Iterator)this.scratch).hasNext() && count < 900 - ((List)this.primary).size()) {
            arrayList.add(((Iterator)this.scratch).next());
            ++count;
        }
        Object[] values = arrayList.toArray();
        // The placeholder count equals values.length, so the fixed args and the batched items each
        // get a "?". Once the iterator is exhausted, only the fixed args are bound.
        storage.SqlQuery query = ((persistence.SqlDatabase)this.target).query(((String)this.provider) + sql.Placeholders.repeat(values.length, ", ", "?") + ((String)this.secondary));
        query.bind(values);
        return query;
    }

    public void setInternalBackgroundTint(ColorStateList colorStateList) {
        // A non-null list replaces only the tint list and keeps any mode already stored. Null
        // discards the whole internal tint.
        if(colorStateList != null) {
            if(this.secondary == null) {
                this.secondary = new TintValues();
            }
            TintValues tintValues = (TintValues)this.secondary;
            tintValues.tintList = colorStateList;
            tintValues.hasTintList = true;
        }
        else {
            this.secondary = null;
        }
        this.applyBackgroundTint();
    }

    /**
     * primary is created on first use. Its list and mode are set independently, and a null list
     * still counts as set.
     */
    public void setBackgroundTintList(ColorStateList colorStateList) {
        if(this.primary == null) {
            this.primary = new TintValues();
        }
        TintValues tintValues = (TintValues)this.primary;
        tintValues.tintList = colorStateList;
        tintValues.hasTintList = true;
        this.applyBackgroundTint();
    }

    public void setBackgroundTintMode(PorterDuff.Mode mode) {
        if(this.primary == null) {
            this.primary = new TintValues();
        }
        TintValues tintValues = (TintValues)this.primary;
        tintValues.tintMode = mode;
        tintValues.hasTintMode = true;
        this.applyBackgroundTint();
    }

    public BackgroundTintHelper(persistence.SqlDatabase database, ArrayList arrayList) {
        this.id = 0;
        this.target = database;
        // Batched lookup of remote_documents by path with no fixed args. Rows come back ordered by
        // path, not in iterator order.
        this.provider = "SELECT contents, read_time_seconds, read_time_nanos FROM remote_documents WHERE path IN (";
        this.primary = Collections.emptyList();
        this.secondary = ") ORDER BY path";
        this.scratch = arrayList.iterator();
    }

    public BackgroundTintHelper(View view) {
        // Starts as "no background resource" until attributes or a resource id set it.
        this.id = -1;
        this.target = view;
        this.provider = tinting.DrawableTints.get();
    }


}
