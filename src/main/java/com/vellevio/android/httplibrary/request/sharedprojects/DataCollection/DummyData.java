/*
 * Builds canned project data without any network call: the single-project builder assembles one
 * Project with twelve users, and the list builder wraps that same construction in a one-element
 * list. Each call creates new objects.
 */
package com.vellevio.android.httplibrary.request.sharedprojects.DataCollection;

import java.util.ArrayList;
import java.util.List;

public class DummyData {
	public static ListProjectResponse getListProjectResponseDummyData(){
		List<Project> projectList = new ArrayList<Project>();
		projectList.add(getSingleProjectResponseDummyData().getProject());
		return new ListProjectResponse(projectList);
	}
	/**
	 * The project gets two owners, two members and eight invited users; its own flags stay 0, so
	 * currentUserIsOwner() returns false, and its file list stays the empty list Project starts
	 * with.
	 */
	public static GetSingleProjectResponse getSingleProjectResponseDummyData(){
		Project project = new Project();
		project.setDisplayName("Dummy Project");
		project.setGuid("dummy-project-guid-1");
		
		ProjectUser user1 = new ProjectUser();
		user1.setEmail("member02@test.example");
		user1.setFlags(ProjectUser.FLAG_USER_IS_OWNER);
		
		ProjectUser user2 = new ProjectUser();
		user2.setEmail("member05@test.example");
		user2.setFlags(ProjectUser.FLAG_USER_IS_MEMBER);
		
		ProjectUser user3 = new ProjectUser();
		user3.setEmail("a@foo.example");
		user3.setFlags(ProjectUser.FLAG_USER_IS_INVITED);
		ProjectUser user4 = new ProjectUser();
		user4.setEmail("b@foo.example");
		user4.setFlags(ProjectUser.FLAG_USER_IS_INVITED);
		ProjectUser user5 = new ProjectUser();
		user5.setEmail("c@foo.example");
		user5.setFlags(ProjectUser.FLAG_USER_IS_INVITED);
		ProjectUser user6 = new ProjectUser();
		user6.setEmail("f@foo.example");
		user6.setFlags(ProjectUser.FLAG_USER_IS_INVITED);
		ProjectUser user7 = new ProjectUser();
		user7.setEmail("g@foo.example");
		user7.setFlags(ProjectUser.FLAG_USER_IS_INVITED);
		ProjectUser user8 = new ProjectUser();
		user8.setEmail("h@foo.example");
		user8.setFlags(ProjectUser.FLAG_USER_IS_INVITED);
		ProjectUser user9 = new ProjectUser();
		user9.setEmail("e@foo.example");
		user9.setFlags(ProjectUser.FLAG_USER_IS_INVITED);
		ProjectUser user10 = new ProjectUser();
		user10.setEmail("d@foo.example");
		user10.setFlags(ProjectUser.FLAG_USER_IS_INVITED);
		ProjectUser user11 = new ProjectUser();
		user11.setEmail("member03@test.example");
		user11.setFlags(ProjectUser.FLAG_USER_IS_MEMBER);
		ProjectUser user12 = new ProjectUser();
		user12.setEmail("member10@test.example");
		user12.setFlags(ProjectUser.FLAG_USER_IS_OWNER);
		// Insertion order is the order callers see; getConfirmedMemberList() on this project keeps
		// four users: user1, user2, user11 and user12.
		List<ProjectUser> userList = new ArrayList<ProjectUser>();
		userList.add(user1);
		userList.add(user2);
		userList.add(user3);
		userList.add(user4);
		userList.add(user5);
		userList.add(user6);
		userList.add(user7);
		userList.add(user8);
		userList.add(user9);
		userList.add(user10);
		userList.add(user11);
		userList.add(user12);
		
		project.setProjectUserList(userList);
		// Set to the current time in milliseconds, so the timestamp differs between calls.
		project.setCreatedAtTimestamp(System.currentTimeMillis());
		return new GetSingleProjectResponse(project);
	}
}
