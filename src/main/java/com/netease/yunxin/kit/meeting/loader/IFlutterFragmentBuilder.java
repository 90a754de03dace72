package com.netease.yunxin.kit.meeting.loader;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * A builder to create {@code MeetingFlutterFragment}
 */
public abstract class IFlutterFragmentBuilder {

  /**
   * 渲染方式
   *
   * 在 {@see FlutterView} 渲染模式.
   */
  public enum RenderMode {
    /// 渲染基于Android SurfaceView.
    ///
    /// 能获得较好的性能, 不支持flutterView上层的动画和View
    surface,

    /// 渲染基于Android TextureView.
    ///
    /// 会获得的稍微的性能损耗, 支持flutterView上层的动画和View.
    texture,

    /// 渲染基于Android ImageView.
    /// 此模式下ARGB格式支持透明，RGBA、YUV格式等不支持透明
    image,
  }

  /**
   * 透明方式
   *
   * 应用到 {@see FlutterView}.
   */
  public enum TransparencyMode {
    /// 默认透明模式
    ///
    /// 一般情况一使用，性能更好
    opaque,

    /// flutter控件透明，透出底层的控件
    transparent
  }

  /**
   * Stays null unless withEngineId is called. The default fragment always sets "meeting_engine".
   */
  protected String engineId;
  /**
   * Stays null unless extraArgs is called.
   */
  protected Bundle extraArgs;
  /**
   * Defaults to false, so destroying the fragment leaves the engine alive for reuse.
   */
  protected boolean destroyEngineWithFragment = false;
  /**
   * Stays null unless renderMode is called. How build() treats null is up to the subclass.
   */
  protected RenderMode renderMode;
  /**
   * Stays null unless transparencyMode is called. The default fragment sets opaque.
   */
  protected TransparencyMode transparencyMode;
  /**
   * Defaults to true. Set it to false when several windows share one engine, so lifecycle
   * callbacks are not received twice.
   */
  protected boolean shouldAttachEngineToActivity = true;

  /**
   * 创建 {@code MeetingFlutterFragment} 实例.
   */
  abstract public Fragment build();

  /**
   * 应用指定引擎ID的flutter引擎 {@code MeetingFlutterFragment}
   *
   * 在{@code MeetingFlutterFragment.Builder}的创建中，指定flutter引擎的id（
   * 此ID在{@see MeetingFlutterEngineInitializer} 预创建flutter引擎时指定的ID），在
   * {@code MeetingFlutterFragment} 创建的时会自动使用该id对应的flutter引擎；
   * 如果没有显示的指定，将使用默认的flutter引擎。
   *
   */
  public IFlutterFragmentBuilder withEngineId(@NonNull String engineId) {
    // Each setter stores its value and returns this, so calls can be chained before build().
    this.engineId = engineId;
    return this;
  }

  /**
   * 创建extra参数设置
   */
  public IFlutterFragmentBuilder extraArgs(@NonNull Bundle extraArgs) {
    this.extraArgs = extraArgs;
    return this;
  }

  /**
   * 设置销毁 {@code MeetingFlutterFragment}的时销毁底层的flutter引擎.
   */
  public IFlutterFragmentBuilder destroyEngineWithFragment(boolean destroyEngineWithFragment) {
    this.destroyEngineWithFragment = destroyEngineWithFragment;
    return this;
  }

  /**
   * 设置flutter引擎渲染方式
   */
  public IFlutterFragmentBuilder renderMode(@NonNull RenderMode renderMode) {
    this.renderMode = renderMode;
    return this;
  }

  /**
   * 设置引擎透明方式.
   */
  public IFlutterFragmentBuilder transparencyMode(@NonNull TransparencyMode transparencyMode) {
    this.transparencyMode = transparencyMode;
    return this;
  }

  /**
   * 当flutter源码运行起来并attachActivity时，框架是否绑定android 系统事件.
   * <p>
   * 因为android 生命周期事件是由arm端触发并通过方法回调engine的，如果arm端通过该engine建立了多个窗口
   * 的话，多窗口都会收方法回调，这个时候可能会引起一些问题，这块要根据实际情况来确定具体值，如果没有多窗口
   * 的情况下选择默认值true。
   */
  public IFlutterFragmentBuilder shouldAttachEngineToActivity(boolean shouldAttach) {
    this.shouldAttachEngineToActivity = shouldAttach;
    return this;
  }
}
