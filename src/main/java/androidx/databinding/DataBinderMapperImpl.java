package androidx.databinding;

/**
 * The app's mapper, which DataBindingUtil loads: it hands on to each module's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new selrovik.zaldetec.com.remote20.DataBinderMapperImpl());
  }
}
