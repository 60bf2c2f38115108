package android.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the binding class for a layout. DataBindingUtil creates this class with new and asks it
 * everything; that instance walks the app's mapper (com.peltatra.edelweiss.DataBinderMapperImpl)
 * and the mappers its collectDependencies() names, and answers with the first one that knows the
 * layout. Each module's mapper extends this class and overrides the four lookups for its own
 * layouts.
 */
public class DataBinderMapper {
    /**
     * The app's minSdkVersion. ViewDataBinding reads it: from 14 on, a root view keeps its binding
     * under the dataBinding tag id and its plain tag stays free.
     */
    public static final int TARGET_MIN_SDK = 21;

    /**
     * The module mappers, built on first use and only for the instance DataBindingUtil creates.
     */
    private List<DataBinderMapper> mMappers;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        for (DataBinderMapper mapper : getMappers()) {
            ViewDataBinding result = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        for (DataBinderMapper mapper : getMappers()) {
            ViewDataBinding result = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * 0 means no mapper knows the tag.
     */
    public int getLayoutId(String tag) {
        for (DataBinderMapper mapper : getMappers()) {
            int result = mapper.getLayoutId(tag);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    public String convertBrIdToString(int id) {
        for (DataBinderMapper mapper : getMappers()) {
            String result = mapper.convertBrIdToString(id);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * The mappers of the modules this one depends on. A module with no dependencies lists none.
     */
    public List<DataBinderMapper> collectDependencies() {
        return new ArrayList<DataBinderMapper>();
    }

    /**
     * A module mapper that leaves a lookup to this class gets an empty list here, so it answers
     * null or 0 instead of walking the modules again.
     */
    private synchronized List<DataBinderMapper> getMappers() {
        if (getClass() != DataBinderMapper.class) {
            return new ArrayList<DataBinderMapper>();
        }
        if (mMappers == null) {
            List<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>();
            addMapper(new com.peltatra.edelweiss.DataBinderMapperImpl(), mappers, new HashSet<Class<?>>());
            mMappers = mappers;
        }
        return mMappers;
    }

    /**
     * Adds the mapper, then its dependencies depth first. A module reached twice is added once.
     */
    private static void addMapper(DataBinderMapper mapper, List<DataBinderMapper> mappers,
            Set<Class<?>> seen) {
        if (!seen.add(mapper.getClass())) {
            return;
        }
        mappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            addMapper(dependency, mappers, seen);
        }
    }
}
