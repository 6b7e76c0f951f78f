package androidx.databinding;

/**
 * The app's data-binding mapper, which DataBindingUtil loads by this name: the mappers of every module
 * with data-bound layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.beldevo.tyco.DataBinderMapperImpl());
    }
}
