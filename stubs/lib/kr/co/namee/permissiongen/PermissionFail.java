/*
 * Small replacement for PermissionGen's @PermissionFail (kr.co.namee.permissiongen), written for this
 * project from its callers (ui/SetActivity, ui/SplashActivity, ui/BaseWebActivity): marks the
 * no-argument method that PermissionGen calls when the request with this code was refused.
 */
package kr.co.namee.permissiongen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionFail {
    int requestCode();
}
