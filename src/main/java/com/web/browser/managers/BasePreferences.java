package com.web.browser.managers;

/**
 * Every member is implicitly public and abstract with no defaults, so an implementor must supply
 * all of them.
 */
public interface BasePreferences {
    public boolean isShown();
    public boolean isMuted();
    public boolean isOnline();
    public boolean isCached();
    public boolean isExpired();
    public boolean isPending();
    public boolean isActive();
    public boolean isVisible();
    public boolean isDebug();
    public boolean isValueSet();
    public boolean isEnabledFlag();
    public boolean isSuppressed();
    public boolean isReady();
    public boolean isLevelEnabled();
    public boolean isLocked();
    public void commit();
    public void rollback();
    public void flush();
    /**
     * Overloads are chosen by static type. An int argument picks setValue(int), and a byte, short
     * or char widens to int rather than long.
     */
    public void setValue(int value);
    public void setValue(long value);
    public void setValue(String value);
    public void clearValue();
    public void removeValue(int value);
    public void removeValue(long value);
    public void removeValue(String value);
    public void resetValue();
    public void setIndex(int value);
    public void putValue(int value);
    public void putValue(long value);
    public void putValue(String value);
    public void setDefault(int value);
    public void setDefault(long value);
    public void setDefault(String value);
    public void setTimeValue(int timeValue);
    public void setTimeValue(long timeValue);
    public void setTimeValue(String timeValue);
    /**
     * There is no long overload here, so a long argument does not compile without narrowing or
     * using the String form.
     */
    public void setExtra(int value);
    public void setExtra(String value);
    public void setCode(int value);
    public void setLevel(int value);
    public String getDescription();
    public String getAlias();
    public String getSummary();
    public String getLabel();
    public String getName();
    public String getUrl();
    public String getTitle();
    public String getToken();
    public String getStringValue();
    public long getEndTime();
    public long getStartTime();
    public long getLongValue();
    public long getTimestamp();
    public long getTimeValue();
    public int getHeight();
    public int getWidth();
    public int getX();
    public int getY();
    public int getCount();
    public int getMode();
    public int getLevel();
    public int getIntValue();
    public int getPriority();
    public ExternalAppConfig getExternalConfig();
}
