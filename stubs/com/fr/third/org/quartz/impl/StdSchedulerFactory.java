/*
 * Unlike a relocated Quartz, this stub hands everything to org.quartz: it rewrites the relocated
 * prefix in every property key and value, and returns a proxy scheduler that turns Quartz's
 * SchedulerException into the relocated one.
 */
package com.fr.third.org.quartz.impl;

import com.fr.third.org.quartz.Scheduler;
import com.fr.third.org.quartz.SchedulerException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the relocated Quartz package: Quartz's StdSchedulerFactory. The properties name keys
 * and classes under the relocated prefix; they are handed on to Quartz under its own names, and the
 * scheduler it makes throws the relocated SchedulerException.
 */
public class StdSchedulerFactory extends org.quartz.impl.StdSchedulerFactory {
	private static final String RELOCATED = "com.fr.third.org.quartz";

	public StdSchedulerFactory(Properties props) {
		initialize(unrelocate(props));
	}

	private static Properties unrelocate(Properties props) {
		Properties quartz = new Properties();
		for (Iterator<Map.Entry<Object, Object>> it = props.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<Object, Object> entry = it.next();
			quartz.setProperty(String.valueOf(entry.getKey()).replace(RELOCATED, "org.quartz"),
					String.valueOf(entry.getValue()).replace(RELOCATED, "org.quartz"));
		}
		return quartz;
	}

	public Scheduler getScheduler() throws SchedulerException {
		final org.quartz.Scheduler scheduler;
		try {
			scheduler = super.getScheduler();
		} catch (org.quartz.SchedulerException e) {
			throw new SchedulerException(e);
		}
		return (Scheduler) Proxy.newProxyInstance(Scheduler.class.getClassLoader(), new Class[]{Scheduler.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				try {
					Method real = method.getDeclaringClass() == Scheduler.class
							? org.quartz.Scheduler.class.getMethod(method.getName(), method.getParameterTypes()) : method;
					return real.invoke(scheduler, args);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					throw cause instanceof org.quartz.SchedulerException && !(cause instanceof SchedulerException) ? new SchedulerException(cause) : cause;
				}
			}
		});
	}
}
