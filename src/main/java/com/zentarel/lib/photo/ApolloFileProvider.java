package com.zentarel.lib.photo;

import android.support.v4.content.FileProvider;

/**
 * The FileProvider of PhotoHelper's camera authority. A provider of its own, because this
 * FileProvider (support 28) serves only one authority per provider.
 */
public class ApolloFileProvider extends FileProvider {
}
