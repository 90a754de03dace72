package com.netease.yunxin.kit.meeting.loader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Flutter init setting
 */
public interface IFlutterSettings {

  /**
   * flutter engine Id
   */
  IFlutterSettings setEngineId(@NonNull String engineId);

  /**
   * whether use custom loader
   */
  IFlutterSettings useCustomLoader(boolean useCustom);

  /**
   * flutter运行时直接依赖的so库名
   *
   * 对于内置flutter的工程，可以配置flutter直接依赖的so库名称（去除lib和.so之后的部分），
   * 如果不配置flutter将在 {@code applicationInfo.nativeLibraryDir}
   * 目录下加载类似 libxxx.so的文件, 每个实例切记不要设置空值
   *
   */
  IFlutterSettings setEngineLibraryName(@NonNull String libName);

  /**
   * flutter aot模块库名
   *
   * 配置flutter App运行的so库名称（去除lib和.so之后的部分)，如果不配置，flutter将在
   * {@code applicationInfo.nativeLibraryDir} 目录下加载类似 libxxx.so的文件，
   * 每个实例切记不要设置空值
   *
   */
  IFlutterSettings setAotLibraryName(@NonNull String libName);

  /**
   * fluter运行参数设置
   * 可以从FlutterEngine类的启动方法中获得，这个方法的第二个参数dartEntrypointArgs，
   * 这个是一个String数组，在这个数组里面添加启动参数，比如你的项目中用到了本地语言
   * android默认是英文，这里你可以添加"zh-Hans_CN"来设置成中文。
   * 例：flutter运行时资源文件路径 --dart-flags --icu-native-lib-path '"/data/${packageName}/ne_meeting/icudtl.dat"'
   */
  IFlutterSettings setArgs(@Nullable List<String> args);
}
