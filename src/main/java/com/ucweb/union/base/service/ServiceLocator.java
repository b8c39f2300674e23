/*
 * A process-wide registry that builds each class's instance through AdRequest.create on first
 * lookup and returns that same object on every later one.
 */
package com.ucweb.union.base.service;

import com.ucweb.union.ads.AdRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one instance per class, built on first use through its no-argument constructor, which may
 * be protected or private.
 */
public final class ServiceLocator {
    private static final Map<Class<?>, Object> instances = new HashMap<>();

    private ServiceLocator() {
    }

    /**
     * Synchronized on the class, so two threads asking for the same type at once still end up with
     * a single instance.
     */
    public static synchronized <T> T get(Class<T> clazz) {
        Object instance = instances.get(clazz);
        // A null from create is stored, but it reads as absent on the next call, so that call
        // tries to build again.
        if (instance == null) {
            instance = AdRequest.create(clazz);
            instances.put(clazz, instance);
        }
        return clazz.cast(instance);
    }
}
