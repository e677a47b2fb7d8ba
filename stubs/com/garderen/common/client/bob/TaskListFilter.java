/*
 * Stand-in for the common client library and, behind it, the CMS server, which cannot be had
 * (see README).
 */
package com.garderen.common.client.bob;

/**
 * A project filter and a user filter; a task must pass both that are set.
 */
public class TaskListFilter {
  ProjFilter projects;
  UserFilter users;

  public TaskListFilter() {
  }

  public void setProjFilter(ProjFilter projects) {
    this.projects = projects;
  }

  public void setUserFilter(UserFilter users) {
    this.users = users;
  }
}
