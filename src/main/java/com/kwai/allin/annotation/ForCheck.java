package com.kwai.allin.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an SDK entry point in the integration check: the step it is (current), the steps that may
 * follow (next), the steps the game should reach (expect), and the module and function it belongs
 * to. The method repeats these values as JSON to AnnotationChecker.check.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ForCheck {
    String current();

    String[] next() default {};

    String[] expect() default {};

    String model();

    String function();
}
