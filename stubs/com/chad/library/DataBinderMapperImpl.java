// Stand-in for the data-binding mapper generated for BaseRecyclerViewAdapterHelper: binds no layouts.
package com.chad.library;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
