/*
 * Data binding mapper whose lookup tables are built in static initializers: the layout-name map
 * starts empty and only BR id 0 has a name. Binder requests therefore yield null, layout lookups
 * yield 0, and the one dependency returned is the androidx base adapters mapper.
 */
package com.ralronia.aegis;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends q2.a_2 {
    public abstract static class LayoutIdLookup {
        static final HashMap idsByName;

        static {
            idsByName = new HashMap( 0 );
        }
    }

    public abstract static class BrIdLookup {
        static final SparseArray stringsById;

        static {
            SparseArray sparseArray = new SparseArray( 1 );
            stringsById = sparseArray;
            sparseArray.put( 0 , "_all" );
        }
    }

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP;

    static {
        INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray( 0 );
    }

    public DataBinderMapperImpl() {
        super();
    }

    /**
     * Returns "_all" for id 0 and null for any other id, as SparseArray.get does for a missing
     * key.
     */
    public String convertBrIdToString(int id) {
        return (String)BrIdLookup.stringsById.get( id );
    }

    @Override
    public List<q2.a_2> collectDependencies() {
        ArrayList<q2.a_2> dependencies = new ArrayList<>( 1 );
        dependencies.add( new androidx.databinding.library.baseAdapters.DataBinderMapperImpl() );
        return dependencies;
    }

    public q2.b_2 getDataBinder(Ea.a_2 component, View view, int layoutId) {
        // The lookup starts empty and nothing here adds to it, so get returns the default 0, the
        // tag check does not throw and the result is null.
        if(DataBinderMapperImpl.INTERNAL_LAYOUT_ID_LOOKUP.get( layoutId ) > 0 && view.getTag() == null) {
            throw new RuntimeException( "view must have a tag" );
        }
        return null;
    }

    public q2.b_2 getDataBinder(Ea.a_2 component, View[] views, int layoutId) {
        // Same check on the first view only; a null or empty array skips it.
        if(views != null && views.length != 0 && DataBinderMapperImpl.INTERNAL_LAYOUT_ID_LOOKUP.get( layoutId ) > 0 && views[0].getTag() == null) {
            throw new RuntimeException( "view must have a tag" );
        }
        return null;
    }

    /**
     * A null tag and a name absent from the map both give 0.
     */
    public int getLayoutId(String tag) {
        if(tag != null) {
            Integer layoutId = (Integer)LayoutIdLookup.idsByName.get( tag );
            return layoutId == null ? 0 : layoutId.intValue() ;
        }
        return 0;
    }
}
