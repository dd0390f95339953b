// Stand-in for JPush's alias/tag callback type (JPush is served by no registry; push is not rebuilt).
package cn.jpush.android.api;

public interface TagAliasCallback {
}
