package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The print server stand-in's shared projects (ops/...): each project has a guid, a name, an owner and users by
 * e-mail with their state (member, owner, invited) and a state of its own (normal, moving, deleting); public links
 * (ops/createlink/) resolve to the file they name (link/TOKEN, without logon).
 */
final class ProjectRequests {

	static final int STATE_NORMAL = 0;
	static final int STATE_MOVING = 1;
	static final int STATE_DELETING = 3;
	static final int OWNER = 1;
	static final int INVITED = 2;
	static final int ACCESS_DENIED = 5;
	static final int PROJECT_NOT_FOUND = 4312;

	static final class Project {
		final String guid = UUID.randomUUID().toString();
		final String owner;
		final long created = System.currentTimeMillis() / 1000;
		final Map<String, Integer> users = new LinkedHashMap<>();
		volatile String name;
		volatile int state = STATE_NORMAL;
		volatile boolean onProxy;
		int invitationsSent;

		Project(String owner, String name) {
			this.owner = owner;
			this.name = name;
			users.put(owner, OWNER);
		}
	}

	private final ObjectMapper json = new ObjectMapper();
	private final Map<String, Project> projects = new ConcurrentHashMap<>();
	private final Map<String, String[]> links = new ConcurrentHashMap<>();
	private final ScheduledExecutorService clock;
	private final String url;

	ProjectRequests(ScheduledExecutorService clock, String url) {
		this.clock = clock;
		this.url = url;
	}

	int invitationsSent(String guid) {
		return projects.get(guid).invitationsSent;
	}

	void handle(HttpExchange exchange, String path, Map<String, String> query, PrintServer.User user) throws IOException {
		JsonNode body = exchange.getRequestMethod().equals("POST") ? json.readTree(exchange.getRequestBody()) : json.createObjectNode();
		String operation = path.substring("/ops/".length()).replace("/", "");
		if (operation.equals("createproj")) {
			Project project = new Project(user.email, body.path("dispname").asText());
			projects.put(project.guid, project);
			sendJson(exchange, project(project, user, addUsers(project, body.path("users"))));
			return;
		}
		if (operation.equals("listproj")) {
			ArrayNode list = json.createArrayNode();
			projects.values().stream().filter(project -> project.users.containsKey(user.email))
					.forEach(project -> list.add(project(project, user, null)));
			sendJson(exchange, list);
			return;
		}
		if (operation.equals("createlink")) {
			String token = UUID.randomUUID().toString();
			String[] parts = FileStore.split(body.path("file").asText());
			links.put(token, new String[]{user.name, String.join("/", java.util.Arrays.copyOf(parts, parts.length - 1)), parts[parts.length - 1],
					String.valueOf(System.currentTimeMillis() + 60000 * body.path("validity").asLong())});
			sendJson(exchange, json.createObjectNode().put("link", url + "/link/" + token));
			return;
		}
		String guid = query.containsKey("proj") ? query.get("proj") : body.path("proj").asText();
		Project project = projects.get(guid);
		if (operation.equals("getstate")) {
			sendJson(exchange, json.createObjectNode().put("proj", guid).put("state", project == null ? -1 : project.state));
			return;
		}
		if (project == null || !project.users.containsKey(user.email)) {
			PrintServer.status(exchange, PROJECT_NOT_FOUND);
			return;
		}
		boolean owner = project.owner.equals(user.email);
		switch (operation) {
			case "getproj":
				sendJson(exchange, project(project, user, null));
				return;
			case "renameproj":
				if (!owner) {
					break;
				}
				project.name = body.path("dispname").asText();
				sendJson(exchange, project(project, user, null));
				return;
			case "adduser":
				if (!owner) {
					break;
				}
				sendJson(exchange, addUsers(project, body.path("users")));
				return;
			case "removeuser":
				if (!owner) {
					break;
				}
				ArrayNode removed = json.createArrayNode();
				for (JsonNode email : body.path("users")) {
					boolean member = !email.asText().equals(project.owner) && project.users.remove(email.asText()) != null;
					removed.addObject().put("email", email.asText()).put("flags", 0).put("result", member ? 0 : 1317);
				}
				sendJson(exchange, removed);
				return;
			case "resendinv":
				if (!owner) {
					break;
				}
				int invited = (int) project.users.values().stream().filter(flags -> flags == INVITED).count();
				project.invitationsSent += invited;
				PrintServer.send(exchange, 200, String.valueOf(invited).getBytes(StandardCharsets.UTF_8));
				return;
			case "removemyself":
				if (owner) {
					break;
				}
				project.users.remove(user.email);
				PrintServer.send(exchange, 200, new byte[0]);
				return;
			case "deleteproj":
				if (!owner) {
					break;
				}
				project.state = STATE_DELETING;
				clock.schedule(() -> projects.remove(guid), 1, TimeUnit.SECONDS);
				PrintServer.send(exchange, 200, new byte[0]);
				return;
			case "moveproj":
			case "moveprojback":
				if (!owner) {
					break;
				}
				boolean toProxy = operation.equals("moveproj");
				if (project.state != STATE_NORMAL || project.onProxy == toProxy) {
					PrintServer.status(exchange, toProxy ? 895 : 896);
					return;
				}
				project.state = STATE_MOVING;
				clock.schedule(() -> {
					project.onProxy = toProxy;
					project.state = STATE_NORMAL;
				}, 1, TimeUnit.SECONDS);
				PrintServer.send(exchange, 200, new byte[0]);
				return;
			default:
				PrintServer.send(exchange, 404, new byte[0]);
				return;
		}
		PrintServer.status(exchange, ACCESS_DENIED);
	}

	/** link/TOKEN: the file of a public link, while the link is valid. */
	void link(HttpExchange exchange, String token, Map<String, PrintServer.User> users) throws IOException {
		String[] link = links.get(token);
		FileStore.Entry file = link == null || Long.parseLong(link[3]) < System.currentTimeMillis() ? null : users.get(link[0]).files.get(link[1], link[2]);
		if (file == null || file.folder) {
			PrintServer.send(exchange, 404, new byte[0]);
		} else {
			PrintServer.send(exchange, 200, file.content);
		}
	}

	private ArrayNode addUsers(Project project, JsonNode emails) {
		ArrayNode results = json.createArrayNode();
		for (JsonNode email : emails) {
			boolean known = project.users.containsKey(email.asText());
			if (!known) {
				project.users.put(email.asText(), INVITED);
				project.invitationsSent++;
			}
			results.addObject().put("email", email.asText()).put("flags", project.users.get(email.asText())).put("result", known ? 183 : 0);
		}
		return results;
	}

	private ObjectNode project(Project project, PrintServer.User user, ArrayNode results) {
		ObjectNode node = json.createObjectNode().put("proj", project.guid).put("dispname", project.name)
				.put("flags", (project.owner.equals(user.email) ? 1 : 0) | (project.onProxy ? 2 : 0)
						| (project.state == STATE_MOVING ? 4 : 0) | (project.state == STATE_DELETING ? 8 : 0))
				.put("created", project.created);
		ArrayNode users = node.putArray("users");
		for (Map.Entry<String, Integer> projectUser : project.users.entrySet()) {
			users.addObject().put("email", projectUser.getKey()).put("flags", projectUser.getValue()).put("result", 0);
		}
		if (results != null) {
			users.removeAll();
			users.addObject().put("email", project.owner).put("flags", OWNER).put("result", 0);
			users.addAll(results);
		}
		node.putArray("files");
		return node;
	}

	private void sendJson(HttpExchange exchange, JsonNode node) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		PrintServer.send(exchange, 200, json.writeValueAsBytes(node));
	}
}
